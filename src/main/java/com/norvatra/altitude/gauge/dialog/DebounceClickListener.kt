/*
 * Wraps a click callback so that repeated taps within a time window are dropped. The time of the
 * last accepted click is stored on the view itself through the util helpers. The callback always
 * receives 1.
 */
package com.norvatra.altitude.gauge.dialog

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.norvatra.altitude.gauge.util.getLastClickTime
import com.norvatra.altitude.gauge.util.setLastClickTime

class DebounceClickListener(
    private val clickView: View,
    private val debounceMillis: Long = 200,
    private val event: (Int) -> Unit
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Views that implement Checkable skip the time check. Example with the 200 ms default:
        // clicks at 1000 and 1150 give a gap of 150, so the second is dropped. A click at 1250
        // gives a gap of 250 from the stored 1000, so it passes.
        if (now - clickView.getLastClickTime() > debounceMillis || clickView is Checkable) {
            // Only accepted clicks update the stored time, so dropped taps don't extend the
            // window.
            clickView.setLastClickTime(now)
            (clickView as QMUIAlphaTextView).let {
                event.invoke(1)
            }
        }
    }
}
