/*
 * Measures sound level by recording to a temporary AMR file and polling the recorder's volume
 * every 100 ms. Recording starts in onResume and is discarded in onStop. A main-looper Handler
 * drives the polling loop, which runs only while isRecording is true. Each valid sample is turned
 * into decibels and smoothed through AudioRecorder. The smoothed value then updates the current,
 * minimum and maximum readouts and rotates a pointer across 0 to 180 degrees.
 */
package com.norvatra.altitude.gauge.activity

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast
import com.norvatra.altitude.gauge.App
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdActivity
import com.norvatra.altitude.gauge.util.AudioRecorder
import com.norvatra.altitude.gauge.util.FileUtils
import kotlinx.android.synthetic.main.activity_decibels.*
import java.io.File
import kotlin.math.log10

class DecibelsActivity : AdActivity() {

    /**
     * Gates the polling loop: once it is false, the next queued tick does nothing and schedules no
     * further tick.
     */
    private var isRecording = false

    /**
     * Zero means "no reading yet", so the first valid sample sets both; they are not reset in
     * onStop, so they carry over to later recordings while this activity lives.
     */
    private var minValue = 0f
    private var maxValue = 0f

    private val recorder = AudioRecorder()
    private var amplitude = 10000.0f

    /**
     * The same id is used both to queue ticks and to check for an already queued tick.
     */
    private val messageWhat = 4097

    private val sampleIntervalMs = 100L

    override fun init() {

        topBar.setTitle("分贝测量").setTextColor(Color.WHITE)
        topBar.addLeftBackImageButton().setImageResource(R.mipmap.ic_back)
        topBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackClick(v)
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_decibels
    }

    override fun isAdEnabled(): Boolean {
        return false
    }

    /**
     * Sampling starts whenever the screen resumes without a recording. onStop clears isRecording,
     * so coming back starts a new recording; a resume after only a pause keeps the running one.
     */
    override fun onResume() {
        super.onResume()
        if (!isRecording) {
            toggleRecording()
        }
    }

    /**
     * Clearing the flag ends the Handler loop; a tick still queued will find isRecording false and
     * stop there.
     */
    override fun onStop() {
        super.onStop()
        if (isRecording) {
            isRecording = false
            recorder.discardRecording()
        }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun toggleRecording() {
        if (isRecording) {
            isRecording = false
            recorder.discardRecording()
        } else {
            // Each start reuses the same temp.amr path in app storage; if FileUtils.createFile
            // returns null, no recording starts and a toast is shown.
            val filePath = App.getInstance().getStoragePath() + "/temp.amr"
            val file = FileUtils.createFile(filePath)
            if (file != null) { // 开始录音
                startRecording(file)
            } else {
                Toast.makeText(mContext, "创建文件失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Setting the output file or starting the recorder may throw; any exception becomes an
     * on-screen tip instead of a crash.
     */
    private fun startRecording(file: File) {
        try {
            recorder.setOutputFile(file)
            if (recorder.startRecording()) {
                // The first tick is queued 100 ms ahead; isRecording is set right after on the
                // same main thread, so it is already true when the tick runs.
                handler.sendEmptyMessageDelayed(messageWhat, sampleIntervalMs)
                isRecording = true
            } else {
                showErrorTip(topBar, "启动录音失败")
            }
        } catch (e: Exception) {
            showErrorTip(topBar, "录音机已被占用或录音权限被禁止")
            e.printStackTrace()
        }
    }

    /**
     * Bound to the main looper, so handleMessage can touch the views directly.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If another tick is already queued, this one neither samples nor reschedules, so two
            // loops can never run side by side.
            if (!hasMessages(messageWhat) && isRecording) {
                amplitude = recorder.getVolume()
                // Only amplitudes strictly between 0 and 1,000,000 are used, which keeps log10
                // finite: 10,000 gives 20 × 4 = 80 dB and 1 gives 0 dB.
                if (amplitude > 0 && amplitude < 1_000_000) {
                    // The smoothed result is read back from AudioRecorder.smoothedVolume, so every
                    // readout below uses it rather than the raw decibel value.
                    AudioRecorder.smoothVolume(20 * log10(amplitude))
                    if (minValue == 0f || minValue > AudioRecorder.smoothedVolume) {
                        minValue = AudioRecorder.smoothedVolume
                        tv_min.setText(minValue.toInt().toString())
                    }
                    if (maxValue == 0f || maxValue < AudioRecorder.smoothedVolume) {
                        maxValue = AudioRecorder.smoothedVolume
                        tv_max.setText(maxValue.toInt().toString())
                    }
                    tv_value.setText(AudioRecorder.smoothedVolume.toInt().toString())
                    // 0 to 120 dB maps linearly onto 0 to 180 degrees, e.g. 60 dB turns the
                    // pointer 90°; values above 120 pin it at 180 and values below 1 at 0.
                    if (AudioRecorder.smoothedVolume > 120) {
                        iv_pointer.rotation = 180f
                    } else if (AudioRecorder.smoothedVolume < 1) {
                        iv_pointer.rotation = 0f
                    } else {
                        iv_pointer.rotation = AudioRecorder.smoothedVolume * 180 / 120
                    }
                }
                // Rescheduled even when the sample fell outside the accepted range, so one bad
                // reading does not end the loop.
                sendEmptyMessageDelayed(messageWhat, sampleIntervalMs)
            }
        }
    }
}
