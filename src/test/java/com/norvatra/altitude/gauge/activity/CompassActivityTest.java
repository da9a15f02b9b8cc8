/*
 * Drives CompassActivity through Robolectric's sensor shadow. deviceSensors registers fake sensors
 * on the application's SensorManager. send delivers one reading to the registered listeners, waits
 * out the activity's pause between readings, and drains the main looper so the screen updates. One
 * test checks the heading label and dial for two magnetic directions. The other starts with no
 * sensors and expects the QMUI notice and a "--" label. GradienterActivityTest reuses both
 * helpers.
 */
package com.norvatra.altitude.gauge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatra.altitude.gauge.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    /** Puts the device's sensors in place; shared with the level's test. */
    static ShadowSensorManager deviceSensors(Sensor... sensors) {
        // Called before the activity is built in every test that uses it.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        for (Sensor s : sensors) shadow.addSensor(s);
        return shadow;
    }

    /** One reading, after the compass's 200 ms pause between readings. */
    static void send(ShadowSensorManager sensors, Sensor sensor, float... values) throws InterruptedException {
        // 10 ms beyond the pause, so this reading does not fall inside it.
        Thread.sleep(210);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void headingTextAndDialFollowTheSensors() throws InterruptedException {
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = deviceSensors(magnetic, accelerometer);
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();

        // Flat on the table, magnetic north ahead and to the right: the top points 326° (northwest).
        // The sensors report together, the magnetometer just after the accelerometer.
        send(sensors, accelerometer, 0f, 0f, 9.81f);
        // Sent without the wait, so it lands inside the pause that follows the first accelerometer
        // reading. The accelerometer reading after it, once the pause is over, is the one whose
        // result the assertions read.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[] {20f, 30f, -40f}).build());
        send(sensors, accelerometer, 0f, 0f, 9.81f);
        // Flat device: the field's horizontal part (20, 30) puts north atan2(20, 30) ≈ 33.7° right
        // of the top. The top therefore points 360 − 33.7 ≈ 326.3°, shown as 326.
        assertEquals("西北326°", ((TextView) activity.findViewById(R.id.tv_compass)).getText().toString());
        // 34 matches 360 − 326: the dial turns opposite to the heading.
        assertEquals(34f, activity.findViewById(R.id.iv_compass).getRotation(), 0.01f);

        // Turned the other way: north ahead and to the left.
        send(sensors, magnetic, -20f, 30f, -40f);
        // With x mirrored, north lies 33.7° to the left, so the heading is 33.7°, shown as 33.
        assertEquals("东北33°", ((TextView) activity.findViewById(R.id.tv_compass)).getText().toString());
    }

    @Test
    public void withoutSensorsTheNoticeShows() {
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // No sensors were added, so a notice dialog is expected at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QMUIDialog);
        assertTrue(dialog.isShowing());
        assertEquals("--", ((TextView) activity.findViewById(R.id.tv_compass)).getText().toString());
    }
}
