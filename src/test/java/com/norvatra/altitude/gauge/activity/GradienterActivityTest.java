/*
 * Tests GradienterActivity's bubble through the CompassActivityTest sensor helpers. It reads
 * LevelView's private mBubblePoint by reflection, since no getter exposes it. One test tilts the
 * device and checks the bubble against r/π per radian of roll and pitch, then lays it flat and
 * expects the centre. The other starts with no sensors and expects the QMUI notice.
 */
package com.norvatra.altitude.gauge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.hardware.Sensor;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.view.LevelView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GradienterActivityTest {

    /**
     * Reflective read of the bubble's current point.
     */
    private static PointF bubble(LevelView view) throws Exception {
        Field f = LevelView.class.getDeclaredField("mBubblePoint");
        f.setAccessible(true);
        return (PointF) f.get(view);
    }

    @Test
    public void bubbleFollowsPitchAndRoll() throws Exception {
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = CompassActivityTest.deviceSensors(magnetic, accelerometer);
        GradienterActivity activity = Robolectric.buildActivity(GradienterActivity.class).setup().get();
        LevelView level = activity.findViewById(R.id.gradienter_view);
        // r is half the laid-out width; a flat device puts the bubble at (r, r).
        float r = level.getMeasuredWidth() / 2f;
        assertTrue(r > 0);

        // Tilted 30° forward (pitch) and about 35° sideways (roll).
        CompassActivityTest.send(sensors, magnetic, 0f, 30f, -40f);
        // The vector has length ≈ 9.81 and normalises to (0.5, 0.5, 0.7071): 30° of pitch, and
        // roll atan2(−0.5, 0.7071) ≈ −35.3°.
        CompassActivityTest.send(sensors, accelerometer, 4.905f, 4.905f, 6.937f);
        double roll = Math.atan2(-0.5, 0.7071);
        double pitch = -Math.PI / 6;
        // The bubble moves r/2 for 90°: r/π per radian, sideways by -roll and down by pitch.
        PointF p = bubble(level);
        // Worked: roll ≈ −0.615 rad gives x ≈ r + 0.196r. Pitch −0.524 rad gives y ≈ r − 0.167r.
        assertEquals(r - roll * r / Math.PI, p.x, 0.5);
        assertEquals(r + pitch * r / Math.PI, p.y, 0.5);

        // Laid flat again: back to the centre.
        CompassActivityTest.send(sensors, accelerometer, 0f, 0f, 9.81f);
        // Zero pitch and roll, so both offsets vanish.
        assertEquals(r, bubble(level).x, 0.5);
        assertEquals(r, bubble(level).y, 0.5);
    }

    @Test
    public void withoutSensorsTheNoticeShows() {
        Robolectric.buildActivity(GradienterActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
