/*
 * Shows a purchase confirmation dialog three quarters as wide as the screen, which only its two
 * buttons can close. onCreate inflates the layout, sizes the window, then wires the events. The
 * message is an agreement sentence whose bracketed title is a colored link that opens
 * PrivacyActivity with argument 2. The open button calls doBuy on the listener before dismissing,
 * while cancel only dismisses.
 */
package com.norvatra.altitude.gauge.view

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.PrivacyActivity
import com.norvatra.altitude.gauge.util.SpanUtils

/**
 *支付弹窗
 */
class BuyTipDialog(
  context: Context,
  private val isAutoRenew: Boolean,
  private var mListener: TipListener?,
) :
  Dialog(context, R.style.BaseDialog) {

  companion object {

    fun showDialog(
      context: Context, isAutoRenew: Boolean,
      listener: TipListener?,
    ) {
      BuyTipDialog(
        context,
        isAutoRenew = isAutoRenew,

        listener
      ).show()
    }
  }

  interface TipListener {
    fun doBuy()

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_buy_tips)
    setWidth()
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    initEvent()
  }


  private fun initEvent() {
    setProtocolStyle()
    findViewById<TextView>(R.id.tvCancel).setOnClickListener {
      dismiss()
    }
    findViewById<TextView>(R.id.tvOpenVip).setOnClickListener {
      mListener?.doBuy()
      dismiss()
    }

  }

  private fun setProtocolStyle() {
    val spanUtils = SpanUtils()
    spanUtils.append("我已阅读并同意")
    spanUtils.append("《购买协议》")
    spanUtils.setForegroundColor(ContextCompat.getColor(context, R.color.color_protocol))
    spanUtils.setClickSpan(object : ClickableSpan() {
      override fun onClick(widget: View) {
        PrivacyActivity.start(context, 2)
      }

      // Keeps the link in the protocol color and removes the default underline.
      override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, R.color.color_protocol)
        ds.isUnderlineText = false
      }
    })


    findViewById<TextView>(R.id.tvContent).run {
      text = spanUtils.create()
      // LinkMovementMethod lets the ClickableSpan receive taps, and a highlight color of 0 hides
      // the pressed-link background.
      movementMethod = LinkMovementMethod.getInstance()
      highlightColor = 0
    }
  }

  private fun setWidth() {
    val defaultDisplay = window?.windowManager?.defaultDisplay
    val lp = window?.attributes
    val size = Point()
    defaultDisplay?.getSize(size)
    // For example, a display 1080 px wide gives a width of 810 px, while the height stays as the
    // window attributes had it.
    lp?.width = (size.x * 0.75).toInt()

    window?.attributes = lp
  }
}
