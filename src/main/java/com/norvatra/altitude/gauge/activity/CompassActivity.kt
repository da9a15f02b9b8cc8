/*
 * Shows a compass heading built from the magnetic-field and accelerometer sensors. init looks up
 * both sensors, onResume registers this activity for each, and onStop removes it. Each event
 * stores its sensor's latest values and, outside the throttle window, posts a message to a
 * main-looper handler. The handler turns the two stored readings into a rotation matrix and takes
 * the azimuth as a whole degree. updateCompassView then writes a direction label and rotates the
 * dial image. If either sensor is missing, a blocking dialog is shown and nothing is registered.
 */
package com.norvatra.altitude.gauge.activity

import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdActivity
import kotlinx.android.synthetic.main.activity_compass.*

class CompassActivity : AdActivity(), SensorEventListener {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    private lateinit var sensorManager: SensorManager

    private var magneticSensor: Sensor? = null

    private var accelerometerSensor: Sensor? = null

    // Cleared in init when either sensor is missing; onResume and onStop both check it, so
    // listeners are only registered once both sensors have been found.
    private var hasSensors: Boolean = true

    override fun isAdEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.activity_compass

    override fun init() {
        topBar.setTitle("指南针").setTextColor(Color.WHITE)
        topBar.addLeftImageButton(R.drawable.svg_back, R.id.top_bar_left).setOnClickListener {
            finish()
        }
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        hasSensors = magneticSensor != null && accelerometerSensor != null
        if (!hasSensors) {
            showNoSensorDialog()
        }
    }

    // The dialog ignores back presses and outside taps, so only its button closes it; the screen
    // then stays open but never shows a heading.
    private fun showNoSensorDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setMessage("未检测到相关的传感器，指南针无法运作！")
        builder.addAction("知道了") { dialog: QMUIDialog, which: Int ->
            onNoSensorDialogOk(dialog, which)
        }
        builder.create().show()
    }

    private fun onNoSensorDialogOk(dialog: QMUIDialog, which: Int) {
        dialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
        if (hasSensors) {
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL)
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onStop() {
        super.onStop()
        if (hasSensors) {
            sensorManager.unregisterListener(this)
        }
    }

    // Finds a view once and keeps it by id. If findViewById returns null, the non-local return
    // leaves getOrPut before anything is stored, so a missing id is looked up again on the next
    // call and yields null again.
    private fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    // Each sensor's latest reading is always kept. A single timer then limits redraws: any event
    // within 200 ms of the last redraw, of either type, redraws nothing. This includes the first
    // 200 ms after construction.
    private var lastSensorTime: Long = System.currentTimeMillis()

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event or another sensor type stores nothing but still passes through the throttle
        // below and can trigger a redraw with the stored readings.
        when (event?.sensor?.type) {
            Sensor.TYPE_MAGNETIC_FIELD -> {
                magneticValues = event.values
            }
            Sensor.TYPE_ACCELEROMETER -> {
                accelerometerValues = event.values
            }
        }
        if (System.currentTimeMillis() - lastSensorTime < 200L) return
        lastSensorTime = System.currentTimeMillis()
        handler.sendEmptyMessage(0)

    }

    private fun updateCompassView(degree: Int) {
        val strBuilder = StringBuilder()
        when {
            // The ranges share their end points and the first match wins, so 30 reads 北, 60 reads
            // 东北 and 300 reads 西. The handler only passes 0..359, so 360 is never reached.
            degree in 0..30 || degree in 330..360 -> {
                strBuilder.append("北")
            }
            degree in 30..60 -> {
                strBuilder.append("东北")
            }
            degree in 60..120 -> {
                strBuilder.append("东")
            }
            degree in 120..150 -> {
                strBuilder.append("东南")
            }
            degree in 150..210 -> {
                strBuilder.append("南")
            }
            degree in 210..240 -> {
                strBuilder.append("西南")
            }
            degree in 240..300 -> {
                strBuilder.append("西")
            }
            degree in 300..330 -> {
                strBuilder.append("西北")
            }
        }
        // The number is always appended after the label. The dial is turned by 360 minus the
        // heading: a heading of 90 gives an image rotation of 270°.
        strBuilder.append(degree.toString()).append("°")
        (getCachedView(R.id.tv_compass) as TextView).text = strBuilder.toString()
        (getCachedView(R.id.iv_compass) as ImageView).rotation = 360f - degree
    }

    // Rotation matrix, used by SensorManager.getRotationMatrix
    private val rotationMatrix = FloatArray(9)

    // 3x1 vector, used by SensorManager.getOrientation
    private val orientationAngles = FloatArray(3)

    private var accelerometerValues: FloatArray? = null

    private var magneticValues: FloatArray? = null

    // Bound to the main looper, so handleMessage and the view updates it triggers run on the UI
    // thread.
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Nothing is drawn until each sensor has delivered at least one event.
            if (accelerometerValues != null && magneticValues != null) {
                // When getRotationMatrix reports failure (returns false), the last heading shown
                // stays unchanged.
                if (SensorManager.getRotationMatrix(rotationMatrix,
                        null,
                        accelerometerValues,
                        magneticValues)) {
                    SensorManager.getOrientation(rotationMatrix, orientationAngles)

                    // orientationAngles[0] is the azimuth in radians, from -π to π. Example: -π/2
                    // gives -90°, plus 360 is 270, mod 360 is 270, which becomes 270 after toInt
                    // and reads as 西.
                    val degree =
                        ((orientationAngles[0] * 180f / Math.PI + 360) % 360).toInt()
                    updateHeading(this@CompassActivity, degree)
                }
            }
        }
    }

    private fun updateHeading(activity: CompassActivity, degree: Int) {
        activity.updateCompassView(degree)
    }
}
