/*
 * A spirit level: accelerometer and magnetometer readings are combined into the device's
 * orientation, which drives gradienter_view. init looks up both sensors once; if either is
 * missing, a dialog that cannot be cancelled explains this and hasSensors stays false. When
 * hasSensors is false, no listener is ever registered. Otherwise the activity registers for both
 * sensors in onResume and unregisters in onStop. Every event from either sensor recomputes the
 * rotation matrix and orientation, then updates the view.
 */
package com.norvatra.altitude.gauge.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.View
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdActivity
import kotlinx.android.synthetic.main.activity_gradienter.*

class GradienterActivity : AdActivity(), SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    private var hasSensors = true
    // Hold the latest reading of each sensor; both start as zeros until that sensor has reported.
    private var accelerometerValues = FloatArray(3)
    private var magnetometerValues = FloatArray(3)
    private var rotationMatrix = FloatArray(9)
    // Filled by SensorManager.getOrientation as azimuth, pitch and roll in radians.
    private var orientationAngles = FloatArray(3)

    override fun getLayoutId(): Int {
        return R.layout.activity_gradienter
    }

    override fun isAdEnabled(): Boolean {
        return false
    }

    private fun checkSensors(): Boolean {
        // Both sensors are needed for getRotationMatrix, so a missing one disables the level
        // entirely.
        if (accelerometer == null || magnetometer == null) {
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder.setCancelable(false)
            builder.setMessage("未检测到相关的传感器，水平仪无法运作！")
            // The only action just closes the dialog; the screen stays open with the level
            // inactive.
            builder.addAction("知道了") { dialog, index -> dismissDialog(dialog, index) }
            builder.show()
            return false
        }
        return true
    }

    private fun dismissDialog(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    @SuppressLint("SetTextI18n") private fun updateLevel() {
        // Pitch is passed through as-is, while roll is negated and passed as the first argument;
        // both stay in radians.
        val xAngle = orientationAngles[1].toDouble()
        val yAngle = -orientationAngles[2].toDouble()

        gradienter_view.setAngle(yAngle, xAngle)
    }

    override fun init() {
        topBar.setTitle("水平仪").setTextColor(Color.WHITE)
        topBar.addLeftImageButton(R.mipmap.ic_back, R.id.top_bar_left_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackClick(v)
            }
        })

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        // Decided once here; onResume and onStop both rely on it to skip registration.
        hasSensors = checkSensors()
    }

    override fun onResume() {
        super.onResume()
        if (hasSensors) {
            // Both sensors report to this same listener, and onSensorChanged tells them apart by
            // sensor type.
            sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
            sensorManager?.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent?) {
        val sensorType = event?.sensor?.getType()
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the array held by the event is not guaranteed to stay
            // unchanged after the callback.
            accelerometerValues = event!!.values.clone()
        } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerValues = event!!.values.clone()
        }
        // No inclination matrix is requested, since only the orientation angles are used.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)
        SensorManager.getOrientation(rotationMatrix, orientationAngles)
        updateLevel()
    }

    override fun onStop() {
        super.onStop()
        if (hasSensors) {
            // One call removes the registrations for both sensors.
            sensorManager?.unregisterListener(this)
        }
    }
}
