package com.norvatra.altitude.gauge.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.activity.CompassActivity;
import com.norvatra.altitude.gauge.activity.DecibelsActivity;
import com.norvatra.altitude.gauge.activity.GradienterActivity;
import com.norvatra.altitude.gauge.ad.AdCloseEvent;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    @Before
    public void freshBus() throws Exception {
        // The bus is static: tabs left registered by earlier tests must not take this test's close event.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Hosts a tab in a plain activity, as MainActivity's pager does. */
    static FragmentActivity host(Fragment tab) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return activity;
    }

    private static String opened(FragmentActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int counter(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ToolsVip", Context.MODE_PRIVATE).getInt(key, 0);
    }

    @Test
    public void compassAlwaysOpensLevelAndDecibelsAreFreeOnceThenGated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity activity = host(new ToolsFragment());
        assertEquals(CompassActivity.class.getName(), opened(activity, R.id.img_btn_zn));
        assertEquals(CompassActivity.class.getName(), opened(activity, R.id.img_btn_zn));
        assertEquals(GradienterActivity.class.getName(), opened(activity, R.id.img_btn_sp));
        assertEquals(DecibelsActivity.class.getName(), opened(activity, R.id.img_btn_fb));
        assertEquals(1, counter("img_btn_sp"));
        assertEquals(1, counter("img_btn_fb"));

        // A new tab reads the stored counters: the second use goes through the gate first.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ToolsFragment()).commitNow();
        assertEquals(LoginIndexActivity.class.getName(), opened(activity, R.id.img_btn_sp));
        EventBus.getDefault().post(new AdCloseEvent());
        ShadowLooper.idleMainLooper();
        assertEquals(GradienterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, counter("img_btn_sp"));
        assertEquals(LoginIndexActivity.class.getName(), opened(activity, R.id.img_btn_fb));
    }
}
