/*
 * Reads and writes a view's last click time in its tag, returning 0 when no Long is stored.
 */
package com.norvatra.altitude.gauge.util.x

import android.view.View

fun <T : View> T.getLastClickTime(): Long {
  val t = this.getTag(1766613352) as? Long
  return t ?: 0
}

fun <T : View> T.setLastClickTime(lastClickTime: Long) {
  this.setTag(1766613352, lastClickTime)
}
