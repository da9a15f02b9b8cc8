/*
 * Shows a dialog that the user can leave only through its two buttons. It finds the price of the
 * named plan by passing the name through VipConfig's code and matching that code against
 * ThisUtils' plan list. Paying hands the price and the chosen pay way to the listener, and leaving
 * posts DialogDismissEvent on the default EventBus.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.RadioButton
import android.widget.TextView
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.manager.VipConfig
import com.norvatra.altitude.gauge.util.DialogDismissEvent
import com.norvatra.altitude.gauge.util.ThisUtils
import org.greenrobot.eventbus.EventBus

/**
 * The VIP centre's last offer on leaving: the plan [vipType] at its price and the pay way. Paying hands both to
 * the listener; leaving posts DialogDismissEvent, which closes the VIP centre.
 */
class VipRetainDialog(
    activity: Activity,
    private val vipType: String,
    private val mListener: OnDialogPayListener?
) : Dialog(activity, R.style.BaseDialog) {

    companion object {
        @JvmStatic
        fun show(activity: Activity, vipType: String, listener: OnDialogPayListener?) {
            VipRetainDialog(activity, vipType, listener).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_retain)
        // Turning off outside taps and back presses leaves the pay and leave buttons as the only
        // ways to close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // For example, "年度会员" maps to "2" and matches the second plan, so the price is "49.9". Any
        // name VipConfig does not know maps to "1", the monthly plan, so first finds a match for
        // every name.
        val price = ThisUtils.getlist().first { it.productKey == VipConfig.getVipType(vipType) }.productPrice
        findViewById<TextView>(R.id.tvRetainTitle).text = "确定放弃开通${vipType}吗？"
        findViewById<TextView>(R.id.tvRetainPrice).text = "仅需${price}元"
        findViewById<TextView>(R.id.tvRetainPay).setOnClickListener {
            // When the WeChat button is not checked, the order is sent as "alipay".
            val wechat = findViewById<RadioButton>(R.id.rbRetainWechat).isChecked
            // The dialog closes before the listener runs, so whatever the listener opens appears
            // without it.
            dismiss()
            mListener?.onPay(price, if (wechat) "wxpay" else "alipay")
        }
        findViewById<TextView>(R.id.tvRetainLeave).setOnClickListener {
            dismiss()
            // The event goes out after dismiss, so whoever receives it closes with the dialog
            // already gone.
            EventBus.getDefault().post(DialogDismissEvent())
        }
    }
}
