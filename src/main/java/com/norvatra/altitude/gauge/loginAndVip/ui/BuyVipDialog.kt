/*
 * A dialog that neither the back key nor an outside touch can close, so only its two buttons end
 * it. With a null listener, leave only dismisses.
 */
package com.norvatra.altitude.gauge.loginAndVip.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.norvatra.altitude.gauge.R

/** Asked when a non-VIP closes the VIP pay page: stay (keeps the page) or leave (BuyListener.onClose). */
class BuyVipDialog(context: Context, private val mListener: BuyListener?) : Dialog(context, R.style.BaseDialog) {

    interface BuyListener {
        fun onClose()
    }

    companion object {
        @JvmStatic
        fun showDialog(context: Context, listener: BuyListener?) {
            // Each call builds and shows a new dialog, so two calls show two dialogs.
            BuyVipDialog(context, listener).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_vip)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<TextView>(R.id.tvBuyVipStay).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvBuyVipLeave).setOnClickListener {
            // The dialog is dismissed before the listener runs, so a listener that finishes the
            // activity does not leave a window behind.
            dismiss()
            mListener?.onClose()
        }
    }
}
