/*
 * A TextView that counts down. setDownTime stores the length and shows it at once. startDownTimer
 * runs a platform CountDownTimer from that length, and each tick rewrites the text until onFinish
 * shows zero and tells the listener. One timer at a time is kept, and leaving the window cancels
 * it.
 */
package com.norvatra.altitude.gauge.view.countdowntime

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Shows the time left as HH:mm:ss, ticking each second; the listener hears when it runs out. */
class CountDownTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun interface DownTimerListener {
        fun onFinish()
    }

    private var downTime = 0L
    private var listener: DownTimerListener? = null
    private var timer: CountDownTimer? = null

    fun setDownTime(millis: Long) {
        downTime = millis
        showTime(millis)
    }

    fun setDownTimerListener(listener: DownTimerListener?) {
        this.listener = listener
    }

    fun startDownTimer() {
        // Restarting cancels the previous timer first, so two timers never write the text.
        cancelDownTimer()
        timer = object : CountDownTimer(downTime, 1000) {
            override fun onTick(millisUntilFinished: Long) = showTime(millisUntilFinished)

            override fun onFinish() {
                showTime(0)
                // Cleared so a later cancelDownTimer has nothing to cancel.
                timer = null
                listener?.onFinish()
            }
        }.start()
    }

    fun cancelDownTimer() {
        timer?.cancel()
        timer = null
    }

    override fun onDetachedFromWindow() {
        cancelDownTimer()
        super.onDetachedFromWindow()
    }

    private fun showTime(millis: Long) {
        // Rounds up to whole seconds: 1500 ms gives 2, shown as 00:00:02. Hours are not capped:
        // 100 hours shows as 100:00:00.
        val seconds = (millis + 999) / 1000
        text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
