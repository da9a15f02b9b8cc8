/*
 * Shows a two-button tips dialog whose title, message, button labels and button text colors come
 * from constructor arguments with defaults. The colors are color resource ids, resolved through
 * ContextCompat when onCreate binds the views. Each button first calls the listener with this
 * dialog, then dismisses. doLeftEvent has an empty default body, so callers only have to implement
 * doRightEvent. Touching outside or pressing back does not close the dialog.
 */
package com.norvatra.altitude.gauge.view

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.R.id

class CommonTipsDialog(
  context: Context,
  private var title: String = "提示",
  private var content: String,
  private var leftText: String = "取消",
  private var leftTextColor: Int = R.color.black,
  private var rightText: String = "确认",
  private var rightTextColor: Int = R.color.black,
  private var mListener: TipListener?,
) :
  Dialog(context, R.style.BaseDialog) {

  companion object {

    /**
     * content has no default yet follows the defaulted title, so callers who want the default
     * title must pass content and listener by name.
     */
    fun showDialog(
      context: Context, title: String = "提示", content: String, leftText: String = "取消",
      leftTextColor: Int = R.color.black,
      rightText: String = "确认",
      rightTextColor: Int = R.color.black,
      listener: TipListener?,
    ) {
      CommonTipsDialog(
        context,
        title,
        content,
        leftText,
        leftTextColor,
        rightText,
        rightTextColor,
        listener
      ).show()
    }
  }

  interface TipListener {
    fun doLeftEvent(dialog: CommonTipsDialog) {

    }

    fun doRightEvent(tipDialog: CommonTipsDialog)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_tips)
    setWidth()
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    initViewAndData()
  }

  private fun initViewAndData() {
    findViewById<TextView>(id.tvTitle).text = title
    findViewById<TextView>(id.tvContent).text = content
    findViewById<TextView>(id.tvLeftBtn).text = leftText
    findViewById<TextView>(id.tvLeftBtn).setTextColor(ContextCompat.getColor(context,leftTextColor))
    findViewById<TextView>(id.tvRightBtn).text = rightText
    findViewById<TextView>(id.tvRightBtn).setTextColor(ContextCompat.getColor(context,rightTextColor))
    findViewById<TextView>(id.tvLeftBtn).setOnClickListener {
      mListener?.doLeftEvent(this)
      dismiss()
    }
    findViewById<TextView>(id.tvRightBtn).setOnClickListener {
      mListener?.doRightEvent(this)
      dismiss()
    }
  }


  private fun setWidth() {
    val defaultDisplay = window?.windowManager?.defaultDisplay
    val lp = window?.attributes
    val size = Point()
    defaultDisplay?.getSize(size)
    // Three quarters of the display width, so 720 px gives 540.
    lp?.width = (size.x * 0.75).toInt()

    // The changed attributes are assigned back so the window applies the new width.
    window?.attributes = lp
  }
}
