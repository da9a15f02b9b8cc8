/*
 * Debounces clicks by storing the last accepted click time in a view tag under a fixed key. The
 * wrapper passes a click on only when enough time has passed since that stored time.
 */
package com.norvatra.altitude.gauge.util

import android.view.View
import android.widget.Checkable

fun <T : View> T.getLastClickTime(): Long {
  val t = this.getTag(1766613352) as? Long
  return t ?: 0
}

fun <T : View> T.setLastClickTime(lastClickTime: Long) {
  this.setTag(1766613352, lastClickTime)
}

/**
 * 设置点击监听，间隔 msTime 毫秒内的重复点击会被忽略（Checkable 视图除外）
 */
fun <T : View> T.setOnSingleClickListener(
  onClickListener: View.OnClickListener,
  msTime: Long = 200L
) {
  setOnClickListener {
    performSingleClick(
      this,
      msTime,
      onClickListener,
      it
    )
  }
}

private fun performSingleClick(
  view: View,
  interval: Long,
  onClickListener: View.OnClickListener,
  clickedView: View
) {
  val currentTime = System.currentTimeMillis()
  // The comparison is strictly greater than. With the default 200, a click 200 ms after the last
  // one is dropped and one at 201 ms passes.
  if ((currentTime - view.getLastClickTime() > interval) || view is Checkable) {
    view.setLastClickTime(currentTime)
    onClickListener.onClick(view)
  }
}
