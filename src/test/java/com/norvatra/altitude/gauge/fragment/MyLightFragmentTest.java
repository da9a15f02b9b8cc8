/*
 * Robolectric tests that drive the light tab (tab index 2 of the main screen) through its mode
 * buttons, then check the shadowed torch of camera "0", the status image and the overlay images.
 * hostTheTab registers that camera, turns its torch off and hosts the tab. Every test reads the
 * torch through the shared torch field and clicks through click, which idles the main looper
 * before anything is asserted. Blinking changes the torch from another thread, so awaitTorch polls
 * in real time, and loops counts live threads running blinkLoop. Paid modes are expected to open a
 * gate that a posted AdCloseEvent lets through.
 */
package com.norvatra.altitude.gauge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.ad.AdCloseEvent;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyLightFragmentTest extends AltitudeTestBase {
    /**
     * Shadow of the application's CameraManager; its getTorchMode("0") is the torch state that
     * every assertion reads after the fragment calls setTorchMode.
     */
    private ShadowCameraManager torch;
    private View light;

    @Before
    public void hostTheTab() throws Exception {
        CameraManager cm = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        torch = shadowOf(cm);
        // The camera id must exist in the shadow before setTorchMode can be called on it; default
        // characteristics are enough here.
        torch.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Starts from a known off state, so the first steady click is expected to turn the torch
        // on rather than off.
        cm.setTorchMode("0", false);
        light = tab(openMain(), 2, MyLightFragment.class).requireView();
    }

    private void click(int id) {
        light.findViewById(id).performClick();
        // Click handlers may post work to the main looper; idling runs it so the image and torch
        // checks see the result.
        ShadowLooper.idleMainLooper();
    }

    private int statusImage() {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which is then
        // compared with the R.mipmap ids.
        return shadowOf(((ImageView) light.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }

    /** Waits up to 3 s for the torch (switched from the blink thread) to reach a state. */
    private void awaitTorch(boolean on) throws InterruptedException {
        // Reads the shadow again on each poll, because the blink thread changes it away from the
        // test thread.
        BooleanSupplier reached = () -> torch.getTorchMode("0") == on;
        // At most 300 waits of 10 ms, about 3 s; the loop ends early once the state is reached,
        // and the assertion reports the last state seen on timeout.
        for (int i = 0; i < 300 && !reached.getAsBoolean(); i++) Thread.sleep(10);
        assertEquals(on, torch.getTorchMode("0"));
    }

    @Test
    public void steadySwitchesTheTorchAndStatusImage() {
        click(R.id.light_steady);
        assertTrue(torch.getTorchMode("0"));
        assertEquals(R.mipmap.ic_light_on, statusImage());
        click(R.id.light_steady);
        assertFalse(torch.getTorchMode("0"));
        assertEquals(R.mipmap.ic_light_off, statusImage());

        // Steady on, then flash, then steady again: steady coming after blink is expected to light
        // the torch, not to toggle it off.
        click(R.id.light_steady);
        click(R.id.light_flash); // blink takes over; steady again lights
        click(R.id.light_steady);
        assertTrue(torch.getTorchMode("0"));
    }

    @Test
    public void blinkFollowsTheSeekBarAndStopsWhenSwitchingToSteady() throws InterruptedException {
        ((SeekBar) light.findViewById(R.id.seekBar)).setProgress(0);
        click(R.id.light_flash);
        assertEquals(View.VISIBLE, light.findViewById(R.id.seekBar).getVisibility());
        // On, off, then on again shows that the torch keeps toggling and has not just switched
        // once.
        awaitTorch(true);
        awaitTorch(false);
        awaitTorch(true);

        click(R.id.light_steady);
        // Real sleeps are needed because the blink thread does not run on the looper; a blink
        // phase already running must not turn the torch off afterwards.
        Thread.sleep(600); // past the blink phase that was running
        assertTrue(torch.getTorchMode("0"));
        click(R.id.light_steady);
        // The second steady click turns the torch off, and it is expected to stay off 600 ms
        // later, so no leftover blink phase switches it back on.
        Thread.sleep(1200);
        assertFalse(torch.getTorchMode("0"));
        Thread.sleep(600);
        assertFalse(torch.getTorchMode("0"));
    }

    /** Blink threads alive now. */
    private static long loops() {
        // Arrays.toString of each thread's stack frames includes the method names, so any thread
        // with blinkLoop on its stack is counted.
        return Thread.getAllStackTraces().values().stream().filter(t -> Arrays.toString(t).contains("blinkLoop")).count();
    }

    private void blinks() throws InterruptedException {
        awaitTorch(false);
        awaitTorch(true);
        awaitTorch(false);
        // After an off, on, off sequence exactly one loop is expected, so a mode change must not
        // leave a second loop running.
        assertEquals(1, loops());
    }

    @Test
    public void eachModeRunsOneLoopUntilTheTabCloses() throws Exception {
        ((SeekBar) light.findViewById(R.id.seekBar)).setProgress(0);
        click(R.id.light_strobe);
        click(R.id.light_flash); // blink takes over from strobe
        assertEquals(View.VISIBLE, light.findViewById(R.id.img_light_on_shine).getVisibility());
        blinks();
        click(R.id.light_flash);
        // The first click turns blinking off and the second turns it on again; that second use is
        // expected to need the gate, which the AdCloseEvent below releases.
        click(R.id.light_flash); // on again within the phase, through the gate
        EventBus.getDefault().post(new AdCloseEvent());
        // Runs the bus subscriber's main-thread work before the next checks.
        ShadowLooper.idleMainLooper();
        blinks();
        click(R.id.light_strobe); // strobe takes over from blink, through the gate
        EventBus.getDefault().post(new AdCloseEvent());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, light.findViewById(R.id.img_light_jj).getVisibility());
        blinks();
        Fragment tab = FragmentManager.findFragment(light); // the user leaves the tab
        // commitNow removes the fragment synchronously, so the count of zero loops is checked
        // right after the tab's teardown.
        tab.getParentFragmentManager().beginTransaction().remove(tab).commitNow();
        assertEquals(0, loops());
    }

    @Test
    public void strobeIsFreeOnceThenGated() throws InterruptedException {
        click(R.id.light_strobe);
        assertEquals(View.VISIBLE, light.findViewById(R.id.img_light_jj).getVisibility());
        // The first strobe use is free: the overlay shows and the torch goes on and then off.
        awaitTorch(true);
        awaitTorch(false);
        // The second click stops strobe: the overlay is hidden and the status image is back to
        // off.
        click(R.id.light_strobe);
        assertEquals(View.GONE, light.findViewById(R.id.img_light_jj).getVisibility());
        assertEquals(R.mipmap.ic_light_off, statusImage());

        // A third use is gated: strobe stays off and LoginIndexActivity is the next activity
        // started from the application.
        click(R.id.light_strobe);
        assertEquals(View.GONE, light.findViewById(R.id.img_light_jj).getVisibility());
        assertEquals(LoginIndexActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
