package com.norvatra.altitude.gauge.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.norvatra.altitude.gauge.api.ServerConfig
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel
import com.norvatra.altitude.gauge.util.VipConfigManager
import com.norvatra.altitude.gauge.util2.UserSession
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.net.URLEncoder

/**
 * Base of the VIP pay pages: the plans of the VIP config, the plan chosen, and the pay through the order page
 * (WechatPayActivity / AliPayActivity). Only the server makes a user VIP: a RESULT_OK of the order page reloads
 * the user, nothing more.
 */
abstract class BasePayActivity : BaseActivity() {

    companion object {
        /** loadVipGoods' source: the plans of the VIP config (VipConfigManager). */
        const val FROM_VIP_CONFIG = 10002
    }

    var selectedGoods: VipGoodsModel? = null
    val vipGoodsList: List<VipGoodsModel> = VipConfigManager.getVipConfig()?.obj ?: emptyList()
    val isAliPayAllowed: Boolean
        get() = VipConfigManager.getVipConfig()?.isAliAppPay == 1
    private lateinit var payLauncher: ActivityResultLauncher<Intent>

    abstract fun getPageType(): Int

    abstract fun getMsgAnchorView(): View

    abstract fun initViewsAndData()

    abstract fun loadVipGoods(from: Int)

    override fun init() {
        payLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) UserSession.getInstance().loadUser()
        }
        initViewsAndData()
        // The VIP pay page sells the config's plans (the one marked selected, else the first); the retention
        // page was given its plan.
        if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type && vipGoodsList.isNotEmpty()) {
            selectedGoods = vipGoodsList.firstOrNull { it.isSelect == 1 } ?: vipGoodsList[0]
            loadVipGoods(FROM_VIP_CONFIG)
        }
    }

    open fun onCloseRequest() {
        finish()
    }

    override fun handleBack() {
        onCloseRequest()
    }

    fun showDialogMsg(msg: String) {
        QMUIDialog.MessageDialogBuilder(this).setMessage(msg)
            .addAction("确定") { dialog, _ -> dialog.dismiss() }.show()
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** Opens the order page of [goods] for the logged-in user; the retention page sells at zPrice. */
    fun pay(isWechat: Boolean, goods: VipGoodsModel?) {
        val user = UserSession.getInstance().getUser()
        if (goods == null || user == null) {
            showToast("会员数据加载失败")
            return
        }
        val amount = if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type) goods.zPrice else goods.productPrice
        val payType = if (isWechat) "wxpay" else "alipay"
        val orderName = URLEncoder.encode(goods.accName + "-" + getString(R.string.app_name), "UTF-8")
        val orderNo = System.currentTimeMillis().toString() + "_" + (1000..9999).random() + "_" + getString(R.string.order_no_suffix)
        val userName = URLEncoder.encode(user.username.toString(), "UTF-8")
        val url =
            "${ServerConfig.payOrderUrl}?code=$orderNo&amount=$amount&name=$orderName&remark=$orderName&appid=YOUR_APP_ID&vipType=${goods.productKey}&username=$userName&userid=${user.id}&type=$payType"
        payLauncher.launch(if (isWechat) WechatPayActivity.createIntent(this, url) else AliPayActivity.createIntent(this, url))
    }
}
