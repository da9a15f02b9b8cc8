package com.norvatra.altitude.gauge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AltitudeActivityTest {

    /**
     * One server per test, so no state leaks between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutPermissionTheOverlayWaitsAndAZoomAfterTheGrantStartsLocating() {
        // Built with no location permission granted.
        AltitudeActivity activity = Robolectric.buildActivity(AltitudeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clt_click).getVisibility());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.layout_map)).getChildCount());

        // Permission and fix are supplied only after the activity is up. The zoom tap is what
        // starts locating here.
        grantAndFix();
        activity.findViewById(R.id.btn_zoom_in).performClick();
        ShadowLooper.idleMainLooper();
        // The latitude set in grantAndFix.
        assertEquals("39.9087", text(activity, R.id.tv_lat_data));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeATapAsksForLocation() {
        // No permission was granted in this test.
        AltitudeActivity activity = Robolectric.buildActivity(AltitudeActivity.class).setup().get();
        activity.findViewById(R.id.btn_zoom_in).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records a permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fixFillsTheLabelsThenSearchMarksPlacesAndATapShowsOne() throws Exception {
        ShadowChoreographer.setPaused(true); // frames, and so animators, run only as the clock moves
        ShadowGeocoder.setIsPresent(false); // the location client reports at once
        // Granted before the activity is built, so locating starts during setup.
        grantAndFix();
        AltitudeActivity activity = Robolectric.buildActivity(AltitudeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame, then the fix
        View spinner = activity.findViewById(R.id.img_roate);
        // The angle is sampled and then compared after another 300 ms of clock. A spinning
        // animator would have moved it.
        float rotation = spinner.getRotation();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(rotation, spinner.getRotation(), 0.01); // the fix left no spinning animator
        assertEquals(View.GONE, activity.findViewById(R.id.clt_click).getVisibility());
        assertEquals("39.9087", text(activity, R.id.tv_lat_data));
        assertEquals("116.3975", text(activity, R.id.tv_lng_data));
        // The fix's 44.0 altitude with a metre suffix.
        assertEquals("44.0m", text(activity, R.id.tv_hb_data));

        // The MapView is added at runtime as the container's first child.
        BaiduMap map = ((MapView) ((FrameLayout) activity.findViewById(R.id.layout_map)).getChildAt(0)).getMap();
        float zoom = map.getMapStatus().zoom;
        activity.findViewById(R.id.btn_zoom_in).performClick();
        ShadowLooper.idleMainLooper();
        // One zoom-in tap raises the zoom by 3 levels.
        assertEquals(zoom + 3, map.getMapStatus().zoom, 0.01);

        ((EditText) activity.findViewById(R.id.et)).setText("公园");
        // Search results arrive off the main thread, so markers appear only later.
        activity.findViewById(R.id.igm_ss).performClick();
        List<Marker> markers = map.getMarkers();
        // Polls up to 50 times, 100 ms apart (about 5 s), draining the main looper each time so
        // posted results reach the map.
        for (int i = 0; i < 50 && markers.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            markers = map.getMarkers();
        }
        assertFalse(markers.isEmpty());

        Marker marker = markers.get(0);
        // performMarkerClick is not public; reflection calls it as a tap on the marker would.
        Method tap = BaiduMap.class.getDeclaredMethod("performMarkerClick", Marker.class);
        tap.setAccessible(true);
        // True means a marker-click listener handled the tap.
        assertTrue((Boolean) tap.invoke(map, marker));
        // The tap shows the marker's "addr" extra and its own latitude, not the device fix.
        assertEquals(marker.getExtraInfo().getString("addr"), text(activity, R.id.tv_addr));
        assertEquals(String.valueOf(marker.getPosition().latitude), text(activity, R.id.tv_lat_data));
    }

    /**
     * Grants both location permissions and sets a GPS last-known fix at 39.9087, 116.3975, 44 m.
     * It must run before the activity locates.
     */
    private static void grantAndFix() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAltitude(44.0);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static String text(AltitudeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
