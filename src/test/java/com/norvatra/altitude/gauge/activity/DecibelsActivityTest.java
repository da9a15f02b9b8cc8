/*
 * Tests DecibelsActivity with Microphone, a custom MediaRecorder shadow. Its static fields set the
 * amplitude read back, make start or stop throw, and hold the recorder last started or read.
 * Before each test the record permission is granted and busy cleared; after each test every flag
 * and the level are reset. The tests check metering through a pause and resume, the file deletion
 * and release on stop, release when stop throws, and the tip dialog when the microphone is busy.
 */
package com.norvatra.altitude.gauge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecibelsActivityTest.Microphone.class)
public class DecibelsActivityTest {

    /** The microphone: Robolectric's recorder with a level to read and a busy state. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static because Robolectric creates the shadow per recorder; the tests set these before
         * the activity makes one.
         */
        static int level;
        static boolean busy;
        static boolean stopFails;
        static Microphone last;

        @Implementation
        protected int getMaxAmplitude() {
            // Recorded on reads too, so last is set even if only the level is polled.
            last = this;
            return level;
        }

        @Override
        @Implementation
        protected void start() {
            // Thrown before last or the recorder state changes, so a busy start leaves nothing
            // started.
            if (busy) throw new IllegalStateException("microphone busy");
            last = this;
            super.start();
        }

        @Override
        @Implementation
        protected void stop() {
            if (stopFails) throw new RuntimeException("stop failed"); // as a device does right after start
            super.stop();
        }
    }

    @Before
    public void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Microphone.busy = false;
    }

    @After
    public void reset() {
        // Every flag and the level are cleared so the next test starts from defaults.
        Microphone.busy = Microphone.stopFails = false;
        Microphone.level = 0;
    }

    private static String text(DecibelsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void metersTheMicrophoneThenStopsAndDeletesTheFile() {
        ActivityController<DecibelsActivity> controller = Robolectric.buildActivity(DecibelsActivity.class).setup();
        DecibelsActivity activity = controller.get();
        // Exists after setup, since recording has begun.
        File file = new File(App.getInstance().getStoragePath() + "/temp.amr");
        assertTrue(file.exists());

        // 10000 is 80 dB; the level moves a fifth of the way from 40 each sample.
        Microphone.level = 10000;
        // 100 ms of clock gives one sample. 10000 is 20·log10(10000) = 80 dB, so the value goes 40
        // + (80 − 40)/5 = 48.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MediaRecorder.AudioSource.MIC, Microphone.last.getAudioSource());
        assertEquals("48", text(activity, R.id.tv_value));
        // 72° matches 1.5° per dB at 48 dB.
        assertEquals(72f, activity.findViewById(R.id.iv_pointer).getRotation(), 0.01f);
        controller.pause().resume(); // a dialog covered the screen for a moment: the recording goes on
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Second sample: 48 + (80 − 48)/5 = 54.4, shown as 54.
        assertEquals("54", text(activity, R.id.tv_value));
        // The minimum is the first sample and the maximum the latest.
        assertEquals("48", text(activity, R.id.tv_min));
        assertEquals("54", text(activity, R.id.tv_max));

        // Pausing alone keeps recording, as above. Stopping deletes the file and releases the
        // recorder.
        controller.pause().stop();
        assertFalse(file.exists());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
        // A further second of clock leaves 54, so no sampling runs after stop.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("54", text(activity, R.id.tv_value));
    }

    @Test
    public void aRecordingStoppedAtOnceStillReleasesTheMicrophone() {
        // stop throws right after start; the recorder must still reach RELEASED.
        Microphone.stopFails = true;
        Robolectric.buildActivity(DecibelsActivity.class).setup().pause().stop();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
    }

    @Test
    public void busyMicrophoneShowsTheTip() {
        // start throws, so the activity is expected to show a QMUI tip dialog.
        Microphone.busy = true;
        Robolectric.buildActivity(DecibelsActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
