/*
 * Tests the tools tab (tab index 1). The compass button always opens CompassActivity. The level
 * and decibel buttons each open their screen for free once, then go through the LoginIndexActivity
 * gate until an AdCloseEvent lets them through. Use counts are kept in the "ToolsVip"
 * SharedPreferences, keyed by the button's id name, so a rebuilt main screen still sees them.
 * freshBus resets EventBus's static default instance before the test; opened clicks a button and
 * reports which activity started; counter reads a stored count.
 */
package com.norvatra.altitude.gauge.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.activity.CompassActivity;
import com.norvatra.altitude.gauge.activity.DecibelsActivity;
import com.norvatra.altitude.gauge.activity.GradienterActivity;
import com.norvatra.altitude.gauge.activity.MainActivity;
import com.norvatra.altitude.gauge.ad.AdCloseEvent;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest extends AltitudeTestBase {

    @Before
    public void freshBus() throws Exception {
        // The bus is static: tabs left registered by earlier tests must not take this test's close event.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private, so it has to be made accessible before it is written.
        bus.setAccessible(true);
        // The field is static, so the target is null; the next getDefault() then builds a bus with
        // no subscribers left over from earlier tests.
        bus.set(null, null);
    }

    private static String opened(Fragment tools, int buttonId) {
        tools.requireView().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity consumes the recorded intent, so each call sees only what this
        // click started, or null if the click started nothing.
        Intent next = shadowOf(tools.requireActivity()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int counter(String key) {
        // A key that was never written reads as 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ToolsVip", Context.MODE_PRIVATE).getInt(key, 0);
    }

    @Test
    public void compassAlwaysOpensLevelAndDecibelsAreFreeOnceThenGated() {
        // RECORD_AUDIO is granted in advance, so the decibel click is checked with the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        ToolsFragment tools = tab(open(main), 1, ToolsFragment.class);
        assertEquals(CompassActivity.class.getName(), opened(tools, R.id.img_btn_zn));
        // A second compass click opens the compass again, with no gate in between.
        assertEquals(CompassActivity.class.getName(), opened(tools, R.id.img_btn_zn));
        assertEquals(GradienterActivity.class.getName(), opened(tools, R.id.img_btn_sp));
        assertEquals(DecibelsActivity.class.getName(), opened(tools, R.id.img_btn_fb));
        // Each free use is counted once in preferences; a compass counter is not checked.
        assertEquals(1, counter("img_btn_sp"));
        assertEquals(1, counter("img_btn_fb"));

        // A new tab (the main screen built anew) reads the stored counters: the second use goes through the gate first.
        ToolsFragment again = tab(main.recreate().get(), 1, ToolsFragment.class);
        assertEquals(LoginIndexActivity.class.getName(), opened(again, R.id.img_btn_sp));
        EventBus.getDefault().post(new AdCloseEvent());
        ShadowLooper.idleMainLooper();
        // After the close event the recreated activity starts GradienterActivity, and the level
        // count rises to 2.
        assertEquals(GradienterActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, counter("img_btn_sp"));
        assertEquals(LoginIndexActivity.class.getName(), opened(again, R.id.img_btn_fb));
    }
}
