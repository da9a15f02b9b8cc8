package com.norvatra.altitude.gauge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvatra.altitude.gauge.activity.LauncherActivity;
import com.norvatra.altitude.gauge.activity.MainActivity;
import com.norvatra.altitude.gauge.activity.StartActivity;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches StartActivity with the stand-in server, agrees to the privacy dialog, follows into
 * LauncherActivity and MainActivity, and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {

    @Test
    public void tour() throws Exception {
        StandInServer server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Thread.sleep(300); // the splash coroutine marks the resumed screen ready
            // Runs the tasks posted during that wait, so the start screen and its dialog are in
            // place before the shot.
            ShadowLooper.idleMainLooper();
            shoot(start.getWindow().getDecorView(), "1-start");
            // The privacy dialog must be the latest one shown; it is shot before being accepted.
            Dialog privacy = ShadowDialog.getLatestDialog();
            shoot(privacy.getWindow().getDecorView(), "2-privacy");
            // Accepting is what makes StartActivity start LauncherActivity, whose intent follow
            // then reads.
            privacy.findViewById(R.id.positiveBn).performClick();
            Activity launcher = follow(start, LauncherActivity.class, "3-launcher");
            Activity main = follow(launcher, MainActivity.class, "4-main");
            System.out.println("Reached " + main.getClass().getSimpleName() + "; screens in target/screens/");
        } finally {
            server.stop();
        }
    }

    /**
     * Takes the intent the previous activity started and builds the target with it, so extras
     * carry over. It then runs the full setup lifecycle, drains the main looper and shoots the
     * screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> to, String name) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(to, next).setup().get();
        ShadowLooper.idleMainLooper();
        shoot(activity.getWindow().getDecorView(), name);
        return activity;
    }

    private static void shoot(View view, String name) throws Exception {
        // Uses the laid-out size of the window. A view with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Relative to the working directory; a file of the same name is overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
