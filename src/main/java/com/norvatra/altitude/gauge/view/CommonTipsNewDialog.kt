/*
 * Shows a two-button tips dialog that takes ARGB color ints for button text and button
 * backgrounds, either from callers or from defaults parsed from hex. onCreate inflates the layout,
 * sets the width to three quarters of the display and binds all texts and colors before wiring the
 * clicks. Each button calls the listener with this dialog and then dismisses. Back and outside
 * touches are both disabled.
 */
package com.norvatra.altitude.gauge.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.widget.TextView
import com.norvatra.altitude.gauge.R

class CommonTipsNewDialog(
  context: Context,
  private var title: String = "提示",
  private var content: String,
  private var leftText: String = "取消",
  private var leftTextColor: Int = Color.parseColor("#000000"),
  private var leftBgColor: Int = Color.parseColor("#ffffff"),
  private var rightText: String = "确认",
  private var rightTextColor: Int = Color.parseColor("#000000"),
  private var rightBgColor: Int = Color.parseColor("#ffffff"),
  private var mListener: TipListener?,
) :
  Dialog(context, R.style.BaseDialog) {

  companion object {

    /**
     * The defaults mirror the constructor. content and listener have none, so skipping title needs
     * named arguments.
     */
    fun showDialog(
      context: Context, title: String = "提示", content: String, leftText: String = "取消",
      leftTextColor: Int = Color.parseColor("#000000"), leftBgColor: Int = Color.parseColor("#ffffff"),
      rightText: String = "确认",
      rightTextColor: Int = Color.parseColor("#000000"), rightBgColor: Int = Color.parseColor("#ffffff"),
      listener: TipListener?,
    ) {
      CommonTipsNewDialog(
        context,
        title,
        content,
        leftText,
        leftTextColor,
        leftBgColor,
        rightText,
        rightTextColor,
        rightBgColor,
        listener
      ).show()
    }
  }

  interface TipListener {
    /**
     * The default body is empty, so a left click only dismisses unless this is overridden.
     */
    fun doLeftEvent(dialog: CommonTipsNewDialog) {

    }

    fun doRightEvent(tipDialog: CommonTipsNewDialog)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_tips_new)
    setWidth()
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    initViewAndData()
  }

  private fun initViewAndData() {
    findViewById<TextView>(R.id.tvTitle).text = title
    findViewById<TextView>(R.id.tvContent).text = content
    findViewById<TextView>(R.id.tvLeftBtn).text = leftText
    // The values are applied directly as colors, not looked up as resources.
    findViewById<TextView>(R.id.tvLeftBtn).setTextColor(leftTextColor)
    // Gives the button a flat color background in place of its layout background.
    findViewById<TextView>(R.id.tvLeftBtn).setBackgroundColor(leftBgColor)
    findViewById<TextView>(R.id.tvRightBtn).text = rightText
    findViewById<TextView>(R.id.tvRightBtn).setTextColor(rightTextColor)
    findViewById<TextView>(R.id.tvRightBtn).setBackgroundColor(rightBgColor)
    findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
      mListener?.doLeftEvent(this)
      dismiss()
    }
    findViewById<TextView>(R.id.tvRightBtn).setOnClickListener {
      mListener?.doRightEvent(this)
      dismiss()
    }
  }


  private fun setWidth() {
    val defaultDisplay = window?.windowManager?.defaultDisplay
    val lp = window?.attributes
    val size = Point()
    defaultDisplay?.getSize(size)
    // For example, a display 1440 px wide gives 1080 px.
    lp?.width = (size.x * 0.75).toInt()

    window?.attributes = lp
  }
}
