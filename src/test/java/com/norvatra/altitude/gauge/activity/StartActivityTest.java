/*
 * Drives the start screen through Robolectric. On the first launch it shows a PrivacyDialog, and
 * agreeing passes through LauncherActivity to MainActivity, while a later launch goes straight to
 * LauncherActivity with no second dialog. The second test clicks the two links in the dialog's
 * message, each of which starts PrivacyActivity with its own "type" extra, and then refuses, which
 * finishes the screen without starting anything. Both tests get the screen from open(), which
 * waits for the splash work and then runs what it posted.
 */
package com.norvatra.altitude.gauge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.view.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Builds and resumes StartActivity, sleeps so the background coroutine can post its work, then
     * idles the main looper so that posted work, such as showing the dialog, has run before the
     * test looks.
     */
    private static StartActivity open() throws InterruptedException {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Thread.sleep(300); // the splash coroutine marks the resumed screen ready
        ShadowLooper.idleMainLooper();
        return start;
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each call consumes one; null means
     * the activity started nothing more.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void agreeingGoesThroughLauncherToMainAndLaterStartsSkipTheDialog() throws Exception {
        StartActivity start = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        dialog.findViewById(R.id.positiveBn).performClick();
        Intent toLauncher = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), toLauncher.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The launcher is built from the very intent the start screen sent.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, toLauncher).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), next(launcher));
        assertTrue(launcher.isFinishing());

        // A second launch in the same test keeps the agreement from the earlier click, so no
        // dialog appears and the shown-dialog count stays at one.
        StartActivity later = open();
        assertEquals(LauncherActivity.class.getName(), next(later));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusingClosesTheAppAndTheLinksOpenThePolicyPages() throws Exception {
        StartActivity start = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(com.moor.imkf.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The loop index doubles as the expected extra: the first link sends type 0 and the second
        // sends type 1.
        for (int type = 0; type < 2; type++) {
            links[type].onClick(message);
            Intent page = shadowOf(start).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(type, page.getIntExtra("type", -1));
        }
        dialog.findViewById(R.id.negtiveBn).performClick();
        assertTrue(start.isFinishing());
        // Refusing finishes the screen without starting any other activity.
        assertNull(next(start));
        assertFalse(dialog.isShowing());
    }
}
