/*
 * Shows a full-screen retention offer for the single VIP goods item passed in the intent under
 * param_vip_model, sliding in and out from the bottom. initViewsAndData fills the list from that
 * extra, builds the agreement line and starts a 60-second countdown. payWayChanged is set by a
 * payment-way change or a purchase attempt, and it decides whether each countdown end restarts the
 * timer or closes the page. Closing through onCloseRequest or through countdown expiry goes
 * through finishWithEvent. Purchases check the same conditions as the pay page, using radio
 * buttons for the payment choice and buyNow's selected state as consent.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.PrivacyActivity
import com.norvatra.altitude.gauge.adapter.VipRetentionVipAdapter
import com.norvatra.altitude.gauge.util2.UserSession
import com.norvatra.altitude.gauge.entity.event.EventBusBean
import com.norvatra.altitude.gauge.entity.event.EventTagConfig
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel
import com.norvatra.altitude.gauge.util.SpanUtils
import com.norvatra.altitude.gauge.util.ClickThrottle
import com.norvatra.altitude.gauge.view.BuyTipDialog
import com.norvatra.altitude.gauge.view.CustomRadioGroup
import com.norvatra.altitude.gauge.view.countdowntime.CountDownTimerView
import kotlinx.android.synthetic.main.activity_vip_retention_dialog.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class VipRetentionDialogActivity : BasePayActivity() {

    /**
     * Never reset once true, so after any interaction the countdown keeps restarting rather than
     * closing the page.
     */
    private var payWayChanged = false
    /**
     * 60 × 1000 gives 60,000 ms, so each countdown round lasts one minute.
     */
    private val countDownMillis = 60 * 1000L


    companion object {
        fun startPage(context: Context, vipModel: VipGoodsModel?) {
            // vipModel may be null; the extra then fails the VipGoodsModel check in
            // initViewsAndData and no list is shown.
            context.startActivity<VipRetentionDialogActivity>("param_vip_model" to vipModel)
        }
    }

    /**
     * Stops the countdown, then posts TAG_VIP_DIALOG_CLOSE on the default EventBus so subscribers
     * learn the dialog ended before it finishes.
     */
    private fun finishWithEvent() {
        downTimeView.cancelDownTimer()
        EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_VIP_DIALOG_CLOSE))
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_vip_retention_dialog

    override fun getPageType(): Int {
        return PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type
    }


    override fun getMsgAnchorView(): View {
        return topBar
    }


    @SuppressLint("SetTextI18n")
    override fun initViewsAndData() {
        val window = window
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        // Only a VipGoodsModel extra fills the list and sets selectedGoods; any other value leaves
        // both untouched here.
        var serializableExtra = intent.getSerializableExtra("param_vip_model")
        if(serializableExtra is VipGoodsModel) {
            initVipList(arrayListOf(serializableExtra))
        }
        initAgreementText()
        // The timer starts after the list, so selectedGoods is already chosen when the first round
        // begins.
        startCountDown()

        // A payment-way change marks interaction, which makes the next countdown end restart the
        // timer instead of closing.
        rgPayWay.setOnCheckedChangeListener(::onPayWayChanged)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.ac_bottom_in, R.anim.anim_no_anim)
    }


    /**
     * Unlike the pay page, this shows the already-VIP message as a dialog and does not stop after
     * the missing-price toast. A valid price also sets payWayChanged, so an expiring countdown
     * restarts instead of closing.
     */
    private fun buyVip(productPrice: String?, model: VipGoodsModel? = selectedGoods) {
        if (ClickThrottle.isThrottledDefault()) return
        if (UserSession.getInstance().isVip()) {
            showDialogMsg("您已经是会员了")
            return
        }
        if (!rbAlipay.isChecked && !rbWechat.isChecked) {
            showDialogMsg("请选择支付方式")
            return
        }
        if (productPrice.isNullOrEmpty()) {
            showToast("会员数据加载失败")
        } else {
            payWayChanged = true
            if (buyNow.isSelected) {
                // rbWechat.isChecked picks the channel; false means Alipay, because the guard
                // above ensures one of the two is checked.
                pay(rbWechat.isChecked, model)
            } else {
                BuyTipDialog.showDialog(mContext, isAliPayAllowed, object : BuyTipDialog.TipListener {
                    override fun doBuy() {
                        buyNow.isSelected = true
                        pay(rbWechat.isChecked, model)
                    }
                })
            }
        }
    }


    /**
     * Both parameters are ignored; the method only records that the payment way changed.
     */
    private fun onPayWayChanged(group: CustomRadioGroup, checkId: Int) {
        payWayChanged = true
    }

    private fun initAgreementText() {
        val builder = SpanUtils()
                .append("我已阅读并同意")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Toggles the consent flag that buyVip checks before paying.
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
        // LinkMovementMethod is needed for the spans to receive taps, and the transparent
        // highlight hides the pressed background.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT
    }


    @SuppressLint("SetTextI18n")
    private fun initVipList(vipGoodsList: List<VipGoodsModel>) {
        rvVipConfig.layoutManager = LinearLayoutManager(mContext)
        val mAdapter = VipRetentionVipAdapter()
        rvVipConfig.adapter = mAdapter
        mAdapter.setList(vipGoodsList)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.setSelectedPosition(position)
            // A tap moves the highlight, replaces selectedGoods and relabels the button, so pay
            // receives the tapped goods.
            selectedGoods = mAdapter.getItem(position)
            openVip.text = "立即${selectedGoods?.zPrice}元购买${selectedGoods?.accName}"
        }
        selectedGoods = mAdapter.getItem(0)
        openVip.text = "立即${selectedGoods?.zPrice}元购买${selectedGoods?.accName}"
    }


    /**
     * Each call resets the timer to countDownMillis and installs a fresh listener. Calling it
     * again from onFinish keeps the page open in 60-second rounds while payWayChanged is true.
     */
    private fun startCountDown() {
        downTimeView.setDownTime(countDownMillis)
        // When the countdown ends, restart it if the user interacted, otherwise close
        downTimeView.setDownTimerListener(object : CountDownTimerView.DownTimerListener {
            override fun onFinish() {
                if (payWayChanged) {
                    startCountDown()
                } else {
                    finishWithEvent()
                }
            }
        })

        downTimeView.startDownTimer()

    }

    fun vipBtnClick(view: View) {
        when (view) {
            openVip -> {
                // Here zPrice, not productPrice, is what gets checked; a null zPrice becomes an
                // empty string, which buyVip rejects with the load-failure toast.
                buyVip(selectedGoods?.zPrice ?: "")
            }
            ivClose -> {
                onCloseRequest()
            }
            else -> {
            }
        }
    }

    /**
     * Left empty because goods come only from the intent extra, so any loaded goods list is
     * ignored.
     */
    override fun loadVipGoods(from: Int) {

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_no_anim, R.anim.ac_bottom_out)
    }

    override fun onCloseRequest() {
        // Closes at once without a retention dialog, still stopping the timer and posting the
        // close event.
        finishWithEvent()
    }
}
