/*
 * Shows a purchase prompt dialog that back presses and outside taps cannot close; its buy and
 * close buttons close it, and so does a DialogDismissEvent. onCreate loads the layout, sizes the
 * window, blocks cancelling, then wires the buttons and registers with the default EventBus.
 */
package com.norvatra.altitude.gauge.view

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.util.DialogDismissEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeDialog(context: Context, private var mListener: VipTipListener?) : Dialog(context, R.style.VipDialogStyle) {

    interface VipTipListener {
        fun doBuy()
        fun doClose()
    }

    companion object {
        fun showVipDialog(context: Context, listener: VipTipListener?) {
            // The dialog is created and shown at once, and no reference is returned to the caller.
            HomeDialog(context, listener).show()
        }
    }

    private fun initEvent() {
        findViewById<QMUIAlphaImageButton>(R.id.ivBuy).setOnClickListener {
            // The listener may be null; the dialog still dismisses either way.
            mListener?.doBuy()
            dismiss()
        }
        findViewById<QMUIAlphaImageButton>(R.id.ivClose).setOnClickListener {
            mListener?.doClose()
            dismiss()
        }
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initEvent call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    // Closes the dialog when the dismiss event is posted on the bus.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dialogdis(event: DialogDismissEvent?) {
        dismiss()
    }

    private fun setWidth() {
        val windowManager = window?.windowManager
        val display = windowManager?.defaultDisplay
        val attributes = window?.attributes
        val point = Point()
        display?.getSize(point)
        // The width is 80% of the display width, truncated, so a 1080 px wide display gives 864
        // px.
        attributes?.width = (point.x * 0.8).toInt()
        window?.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip)
        setWidth()
        setCanceledOnTouchOutside(false)
        // This blocks the back key, and the line before it blocks outside taps.
        setCancelable(false)
        initEvent()
    }
}
