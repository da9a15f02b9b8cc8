/*
 * Shows a full-screen VIP purchase page that slides in from the bottom and slides out the same
 * way. startPage opens it only for logged-in users and sends everyone else to login instead.
 * initViewsAndData prepares the view: Alipay is selected by default, the agreement line is built,
 * and an empty goods adapter is created; loadVipGoods later fills that adapter and writes the
 * discount caption. vipBtnClick either switches between the two exclusive payment icons or calls
 * buyVip, whose guards must all pass before pay runs. The selected state of buyNow serves as the
 * agreement-consent flag, which both the agreement span and the purchase path read.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.PrivacyActivity
import com.norvatra.altitude.gauge.adapter.VipPayAdapter
import com.norvatra.altitude.gauge.util2.UserSession
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel
import com.norvatra.altitude.gauge.util.SpanUtils
import com.norvatra.altitude.gauge.util.PriceCalculator
import com.norvatra.altitude.gauge.util.ClickThrottle
import com.norvatra.altitude.gauge.view.BuyTipDialog
import kotlinx.android.synthetic.main.activity_vip_pay.*
import org.jetbrains.anko.startActivity

class VipPayActivity : BasePayActivity() {

    companion object {
        @JvmStatic
        fun startPage(context: Context) {
            // A logged-in session opens this page directly; otherwise the login index is launched
            // with false and this page is never started.
            if(UserSession.getInstance().isLoggedIn()) {
                context.startActivity<VipPayActivity>()
            } else {
                LoginIndexActivity.launch(context, false)
            }
        }
    }

    /**
     * Assigned in initVipList during initViewsAndData; touching it from loadVipGoods before that
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var mVipConfigAdapter: VipPayAdapter

    override fun getLayoutId(): Int  = R.layout.activity_vip_pay

    override fun getPageType(): Int {
        return PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type
    }

    override fun finish() {
        super.finish()
        // Pairs with the slide-in in onCreate, so this page leaves downward while the screen
        // underneath does not animate.
        overridePendingTransition(R.anim.anim_no_anim, R.anim.ac_bottom_out)
    }


    override fun getMsgAnchorView(): View {
        return topBar
    }

    override fun initViewsAndData() {
        val window = window
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        // Writing the attributes back to the window is what applies the full-screen size; changing
        // lp alone would not resize it.
        window.attributes = lp
        ivClose.setOnClickListener(::onCloseClick)
        // Alipay starts selected, and vipBtnClick keeps exactly one of the two payment icons
        // selected afterwards.
        ivAlipay.isSelected = true
        initAgreementText()
        // Must run before loadVipGoods so that the adapter exists when goods arrive.
        initVipList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.ac_bottom_in, R.anim.anim_no_anim)
    }

    private fun onCloseClick(view: View) {
        onCloseRequest()
    }


    /**
     * Non-VIP users see BuyVipDialog first, and the real close runs only from its onClose
     * callback; VIP users close at once.
     */
    override fun onCloseRequest() {
        if (!UserSession.getInstance().isVip()) {
            BuyVipDialog.showDialog(mContext, object : BuyVipDialog.BuyListener {
                override fun onClose() {
                    // The labelled super is needed because a plain super inside the anonymous
                    // listener would refer to the listener's own supertype.
                    super@VipPayActivity.onCloseRequest()
                }
            })
        } else {
            super.onCloseRequest()
        }
    }

    private fun initAgreementText() {
        val builder = SpanUtils()
                .append("我已阅读并同意")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Tapping the prefix toggles consent, and buyVip reads it to decide
                        // whether to pay directly or ask first.
                        buyNow.isSelected = !buyNow.isSelected
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(mContext, R.color.common_003dff_theme_color)
                    }
                })
                .append("《购买协议》")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.black))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The agreement title opens PrivacyActivity with argument 2.
                        PrivacyActivity.start(mContext, 2)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(mContext, R.color.black)
                        ds.isUnderlineText = false
                    }
                })
        buyNow.text = builder.create()
        // LinkMovementMethod is what delivers taps to the ClickableSpans, and the transparent
        // highlight hides the pressed-span background.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT
    }


    /**
     * The guards run in order: throttle, already VIP, no payment method, then missing price. For
     * example, a VIP tapping with a null price sees only the VIP tip. With consent already given,
     * pay runs directly; otherwise BuyTipDialog asks first, and its doBuy records consent before
     * paying.
     */
    private fun buyVip(productPrice: String?, model: VipGoodsModel? = selectedGoods) {
        if (ClickThrottle.isThrottledDefault()) return
        if (UserSession.getInstance().isVip()) {
            showTip(topBar, "您已经是会员了")
            return
        }
        if (!ivAlipay.isSelected && !ivWechat.isSelected) {
            showDialogMsg("请选择支付方式")
            return
        }
        if (productPrice.isNullOrEmpty()) {
            showToast("会员数据加载失败")
            return
        }
        if (buyNow.isSelected) {
            // Passes true for WeChat and false for Alipay, since vipBtnClick keeps the two icons
            // exclusive.
            pay(ivWechat.isSelected, model)
        } else {
            BuyTipDialog.showDialog(mContext, isAliPayAllowed, object : BuyTipDialog.TipListener {
                override fun doBuy() {
                    buyNow.isSelected = true
                    pay(ivWechat.isSelected, model)
                }
            })
        }
    }

    /**
     * Dispatches by view identity; any view not listed here does nothing.
     */
    fun vipBtnClick(view: View) {
        when {
            view == viewWechat -> {
                ivWechat.isSelected = true
                ivAlipay.isSelected = false
            }
            view == viewAlipay -> {
                ivWechat.isSelected = false
                ivAlipay.isSelected = true
            }
            view == openVip -> {
                buyVip(selectedGoods?.productPrice)
            }
            view == tvGoVip -> {
                VipCenterActivity.launch(mContext)
                // The page closes after opening the VIP center so that it does not stay underneath
                // it.
                finish()
            }
            else -> {
            }
        }
    }


    override fun loadVipGoods(from: Int) {
        // Only the FROM_VIP_CONFIG source is handled; all other load sources leave the list and
        // caption unchanged.
        if (from != FROM_VIP_CONFIG) {
            return
        }
        // Wraps the current selectedGoods in a list; the !! throws if nothing has been selected
        // yet.
        var filteredList = arrayListOf(selectedGoods!!)
        if (filteredList.isEmpty()) {
            vipGoodsList.onEach {
                if (TextUtils.equals(it.productKey, "0")) {
                    val defaultVipModel = it
                    selectedGoods = defaultVipModel
                    filteredList.add(defaultVipModel)
                    return@onEach
                }
            }
        }

        mVipConfigAdapter.setList(filteredList)
        // For example, subPrice 5.0 gives the name plus "直降：", PriceCalculator.format(5.0) and
        // "元"; a null, zero or negative value shows only the name and "直降".
        val subPrice = selectedGoods?.subPrice
        if (subPrice == null || subPrice <= 0.0 ){
            tvVipDesc.text = "${selectedGoods?.productName}直降"
        }else{
            tvVipDesc.text = "${selectedGoods?.productName}直降：${PriceCalculator.format(subPrice)}元"
        }
    }


    /**
     * 初始化会员选择列表
     */
    private fun initVipList() {
        // The adapter starts empty and receives its list from loadVipGoods.
        mVipConfigAdapter = VipPayAdapter()
        rvVipConfig.layoutManager = LinearLayoutManager(this)
        rvVipConfig.adapter = mVipConfigAdapter
    }




}
