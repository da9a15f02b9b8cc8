/*
 * Shows three VIP plans and opens the order page for the chosen plan and pay way. vipBtnClick is
 * the one click entry. Plan layouts set vipType and price, and the pay button checks the VIP state
 * and the agreement flag, then calls launchPay. A RESULT_OK from the order page shows loading and
 * reloads the user. UserRefreshEvent hides the loading, and a UserEvent in VIP state switches ads
 * off and closes the screen. For a non-VIP, back goes through HomeDialog and then VipRetainDialog,
 * whose pay also ends in launchPay.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.norvatra.altitude.gauge.api.ServerConfig
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.PrivacyActivity
import com.norvatra.altitude.gauge.ad.AdActivity
import com.norvatra.altitude.gauge.ad.AdConfig
import com.norvatra.altitude.gauge.loginAndVip.model.UserEvent
import com.norvatra.altitude.gauge.loginAndVip.model.UserRefreshEvent
import com.norvatra.altitude.gauge.util2.UserSession
import com.norvatra.altitude.gauge.manager.VipConfig
import com.norvatra.altitude.gauge.util.DialogDismissEvent
import com.norvatra.altitude.gauge.util.SpanUtils
import com.norvatra.altitude.gauge.util.ThisUtils
import com.norvatra.altitude.gauge.view.HomeDialog
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import java.net.URLEncoder

import kotlinx.android.synthetic.main.vipcen_layout.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 会员
 */
class VipCenterActivity : AdActivity() {
    /**
     * The name of the chosen plan. It picks the order name and the VipConfig.getVipType code, and
     * it is handed to the retention dialog. It starts as the permanent plan.
     */
    private var vipType: String = "永久会员"
    /**
     * One launcher serves both pay pages, so WeChat and Alipay share the same result handling.
     */
    private lateinit var mTurnWechatPay: ActivityResultLauncher<Intent>
    /**
     * The amount sent with the order, as a string. Plan clicks set it from ThisUtils.getlist(),
     * not from the price labels.
     */
    private var price: String = "59.9"

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            // A caller who is not logged in is sent to login instead, because launchPay reads the
            // session user's name and id.
            if (UserSession.getInstance().isLoggedIn()) {
                context.startActivity<VipCenterActivity>()
            } else {
                LoginIndexActivity.launch(context, true)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.vipcen_layout
    }

    override fun init() {
        // The top-bar back button goes through handleBack, so it gets the same non-VIP retention
        // flow.
        topBar.addLeftImageButton(
            R.mipmap.ic_back,
            R.id.top_bar_vip_back
        ).setOnClickListener { handleBack() }
        topBar.setTitle("会员中心").setTextColor(Color.parseColor("#ffffff"))
        initBaseView()
        // buyNow also serves as the agreement checkbox. The first span toggles its selected state,
        // and the pay button reads that state.
        buyNow.text = SpanUtils().apply {
            append("我已阅读并同意")
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    buyNow.isSelected = !buyNow.isSelected
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mActivity, R.color.color_agree_text)
                }
            })
            append("《购买须知》")
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(mActivity, 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mActivity, R.color.color_link)
                    ds.isUnderlineText = false
                }
            })
        }.create()
        // A ClickableSpan receives no taps without LinkMovementMethod. The transparent highlight
        // stops a tapped span from being tinted.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT
        // The plan names and price labels are fixed texts. The amount charged is taken from
        // ThisUtils.getlist() in vipBtnClick.
        name1.text = "月度会员"
        price1.text = "39.9"
        originalPrice1.text = ""
        name2.text = "年度会员"
        price2.text = "49.9"
        originalPrice2.text = "原价69.9"
        name3.text = "永久会员"
        price3.text = "59.9"
        originalPrice3.text = "原价79.9"
        // The strike-through flag is OR-ed into the existing flags, so the other paint flags stay.
        // The empty first original price shows no line.
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        // Registered in init, which runs during onCreate, as registerForActivityResult requires.
        // On RESULT_OK the loading stays until doUserRefreshEvent. Any other result leaves the
        // page as it was.
        mTurnWechatPay = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                showLoading()
                UserSession.getInstance().loadUser()
            }
        }
        // 启动倒计时（1小时）
        downTimeView.cancelDownTimer()
        // 60 × 60 × 1000 = 3,600,000 ms. The cancel call just before stops any timer already
        // running on the view.
        downTimeView.setDownTime(60 * 60 * 1000L)
        downTimeView.setDownTimerListener { }
        downTimeView.startDownTimer()
        // Fires the third plan's click so that plan starts chosen, matching the field defaults
        // "永久会员" and "59.9".
        vipLayout3.performClick()
    }

    /** Light status-bar text over the VIP centre's dark top bar. */
    private fun initBaseView() = QMUIStatusBarHelper.setStatusBarDarkMode(this)

    /**
     * A VIP simply leaves. A non-VIP first gets HomeDialog, and its close path re-checks VIP
     * state, since the user may have paid in between.
     */
    override fun handleBack() {
        if (UserSession.getInstance().isVip()) {
            finish()
        } else {
            HomeDialog.showVipDialog(mContext, object : HomeDialog.VipTipListener {
                override fun doClose() {
                    if (UserSession.getInstance().isVip()) {
                        // Calls the parent class's handleBack, not this override, so the dialogs
                        // are not shown again.
                        super@VipCenterActivity.handleBack()
                    } else {
                        // The retention dialog gets the current plan name. Its pay passes its own
                        // amount and pay way straight into launchPay.
                        VipRetainDialog.show(mActivity, vipType, object : OnDialogPayListener {
                            override fun onPay(amount: String, payType: String) {
                                launchPay(amount, payType)
                            }
                        })
                    }
                }

                override fun doBuy() {
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dialogdis(event: DialogDismissEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun doUserEvent(event: UserEvent) {
        if (UserSession.getInstance().isVip()) {
            val toast = Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT)
            toast.show()
            AdConfig.adSwitch = false
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserRefreshEvent(event: UserRefreshEvent) {
        // Ends the loading that the pay-result callback started, whatever the refresh outcome was.
        hideLoading()
    }

    /**
     * One handler for the three plan layouts and the pay button. Views it does not know fall
     * through to the empty else branch.
     */
    fun vipBtnClick(view: View) {
        when (view) {
            vipLayout1 -> {
                vipType = "月度会员"
                price1.setTextColor(Color.parseColor("#EE673D"))
                tvy1.setTextColor(Color.parseColor("#EE673D"))
                price3.setTextColor(Color.parseColor("#3C3C3C"))
                tvy3.setTextColor(Color.parseColor("#3C3C3C"))
                price2.setTextColor(Color.parseColor("#3C3C3C"))
                tvy2.setTextColor(Color.parseColor("#3C3C3C"))
                vipLayout1.setSelected(true)
                vipLayout2.setSelected(false)
                vipLayout3.setSelected(false)
                vipLayout1.setBackgroundResource(R.mipmap.bg_vip_plan_selected)
                vipLayout2.setBackgroundResource(R.mipmap.bg_vip_plan_normal)
                vipLayout3.setBackgroundResource(R.mipmap.bg_vip_plan_normal)
                // Plans read the list in reverse order: layout 1 reads index 2, layout 2 reads
                // index 1, and layout 3 reads index 0. The list needs at least three entries.
                tvprice.text = ThisUtils.getlist()[2].productPrice
                price = ThisUtils.getlist()[2].productPrice
            }

            vipLayout2 -> {
                vipType = "年度会员"
                price2.setTextColor(Color.parseColor("#EE673D"))
                tvy2.setTextColor(Color.parseColor("#EE673D"))
                price1.setTextColor(Color.parseColor("#3C3C3C"))
                tvy1.setTextColor(Color.parseColor("#3C3C3C"))
                price3.setTextColor(Color.parseColor("#3C3C3C"))
                tvy3.setTextColor(Color.parseColor("#3C3C3C"))
                vipLayout1.setSelected(false)
                vipLayout2.setSelected(true)
                vipLayout3.setSelected(false)
                vipLayout1.setBackgroundResource(R.mipmap.bg_vip_plan_normal)
                vipLayout2.setBackgroundResource(R.mipmap.bg_vip_plan_selected)
                vipLayout3.setBackgroundResource(R.mipmap.bg_vip_plan_normal)
                tvprice.text = ThisUtils.getlist()[1].productPrice
                price = ThisUtils.getlist()[1].productPrice
            }

            vipLayout3 -> {
                vipType = "永久会员"
                price3.setTextColor(Color.parseColor("#EE673D"))
                tvy3.setTextColor(Color.parseColor("#EE673D"))
                price2.setTextColor(Color.parseColor("#3C3C3C"))
                tvy2.setTextColor(Color.parseColor("#3C3C3C"))
                price1.setTextColor(Color.parseColor("#3C3C3C"))
                tvy1.setTextColor(Color.parseColor("#3C3C3C"))
                vipLayout1.setSelected(false)
                vipLayout2.setSelected(false)
                vipLayout3.setSelected(true)
                vipLayout1.setBackgroundResource(R.mipmap.bg_vip_plan_normal)
                vipLayout2.setBackgroundResource(R.mipmap.bg_vip_plan_normal)
                vipLayout3.setBackgroundResource(R.mipmap.bg_vip_plan_selected)
                tvprice.text = ThisUtils.getlist()[0].productPrice
                price = ThisUtils.getlist()[0].productPrice
            }

            // The order of checks is VIP state first, then agreement, and each failure shows a tip
            // anchored on the top bar.
            qibpay -> {
                if (UserSession.getInstance().isVip()) {
                    showNormalTip(topBar, "您已经是会员了")
                    return
                }
                if (!buyNow.isSelected) {
                    showNormalTip(topBar, "请先同意购买协议")
                    return
                }
                // WeChat is used unless the Alipay button is checked.
                if (!rbAlipay.isChecked) {
                    launchPay(price, "wxpay")
                } else {
                    launchPay(price, "alipay")
                }
            }

            else -> {}
        }
    }

    private fun launchPay(amount: String, payType: String) {
        val appName = getString(R.string.app_name)
        // The name follows vipType, so "年度会员" with app name A gives "年度会员-A". Any unknown plan
        // name falls back to the monthly name.
        val orderName = when (vipType) {
            "年度会员" -> "年度会员-$appName"
            "永久会员" -> "永久会员-$appName"
            else -> "月度会员-$appName"
        }
        val user = UserSession.getInstance().getUser()
        val orderNo = generateOrderNo()
        val vipTypeCode = VipConfig.getVipType(vipType)
        // Encoded as UTF-8 so spaces and Chinese characters survive in the query.
        val userName = URLEncoder.encode(user.username.toString(), "UTF-8")
        val url =
            "${ServerConfig.payOrderUrl}?code=$orderNo&amount=$amount&name=$orderName&remark=$orderName&appid=YOUR_APP_ID&vipType=$vipTypeCode&username=$userName&userid=${user.id}&type=$payType"
        // Only "wxpay" opens the WeChat page. Any other pay way opens the Alipay page.
        if (payType == "wxpay") {
            mTurnWechatPay.launch(WechatPayActivity.createIntent(mContext, url))
        } else {
            mTurnWechatPay.launch(AliPayActivity.createIntent(mContext, url))
        }
    }

    private fun generateOrderNo(): String {
        // Math.random() 0.5 gives (4.5 + 1) × 1000 = 5500. Values just under 1 give 9999.
        val number = ((Math.random() * 9 + 1) * 1000).toInt()  // 确保结果在1000-9999之间
        // The result is the time in milliseconds, then the four digits, then a string resource
        // looked up by its id, joined by underscores.
        return System.currentTimeMillis().toString() + "_" + number.toString() + "_" + getString(
            2131755047
        )
    }
}
