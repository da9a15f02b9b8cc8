/*
 * Hosts HomeFragment, a map tab, in a bare FragmentActivity. It checks the panel without location
 * permission, the zoom buttons, and how a fix without altitude fills the labels and stops the
 * spinner. The search runs behind the ad gate: with ads on, it first sends the user to login and
 * places markers only after an AdCloseEvent, and with ads temporarily disabled it marks places at
 * once. Before each test the default EventBus singleton is cleared through reflection, and after
 * each test the ad switch is turned back on.
 */
package com.norvatra.altitude.gauge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.ad.AdCloseEvent;
import com.norvatra.altitude.gauge.ad.AdConfig;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The map tab of another version, hosted in a plain activity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AltitudeTestBase {

    @Before
    public void freshBus() throws Exception {
        // Clearing EventBus's static defaultInstance makes getDefault build a new bus, so
        // subscribers that earlier tests' fragments left registered cannot receive this test's
        // AdCloseEvent.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void adsBack() {
        // The flag is static, so without this reset later tests would run with the gate skipped.
        AdConfig.adDisabledTemporarily = false;
    }

    private HomeFragment openTab() {
        HomeFragment tab = new HomeFragment();
        FragmentActivity host = open(Robolectric.buildActivity(FragmentActivity.class));
        // commitNow attaches the fragment synchronously; the host was opened through open() so
        // closeAll destroys it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();
        return tab;
    }

    private static BaiduMap map(HomeFragment tab) {
        return ((TextureMapView) tab.requireView().findViewById(R.id.m_mapview)).getMap();
    }

    private static void search(HomeFragment tab, String keyword) throws InterruptedException {
        ((EditText) tab.requireView().findViewById(R.id.et)).setText(keyword);
        click(tab.requireView().findViewById(R.id.igm_ss));
    }

    @Test
    public void withoutPermissionThePanelHidesAndThePromptShows() {
        HomeFragment tab = openTab();
        // Without location permission the data panel is INVISIBLE rather than GONE, and the
        // permission prompt is visible.
        assertEquals(View.INVISIBLE, tab.requireView().findViewById(R.id.ll).getVisibility());
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.iv_permission).getVisibility());
    }

    @Test
    public void zoomInZoomsInAndZoomOutZoomsOut() {
        HomeFragment tab = openTab();
        float zoom = map(tab).getMapStatus().zoom;
        tab.requireView().findViewById(R.id.btn_zoom_in).performClick();
        // Each button moves the zoom level by exactly one, checked to within 0.01.
        assertEquals(zoom + 1, map(tab).getMapStatus().zoom, 0.01);
        tab.requireView().findViewById(R.id.btn_zoom_out).performClick();
        assertEquals(zoom, map(tab).getMapStatus().zoom, 0.01);
        ImageView in = tab.requireView().findViewById(R.id.btn_zoom_in);
        assertEquals(R.mipmap.ic_map_zoom_in, shadowOf(in.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFixWithoutAltitudeFillsTheLabelsWithUnknownHeightAndStopsTheSpinner() {
        ShadowChoreographer.setPaused(true); // frames, and so animators, run only as the clock moves
        ShadowGeocoder.setIsPresent(false); // the location client reports at once
        grantLocation();
        // A last known GPS location is installed before the tab opens, so the location client can
        // report it without a simulated fix.
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(31.2304);
        last.setLongitude(121.4737);
        last.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

        HomeFragment tab = openTab();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame, then the fix
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.ll).getVisibility());
        assertEquals("31.2304", text(tab, R.id.tv_lat_data));
        assertEquals("121.4737", text(tab, R.id.tv_lng_data));
        // The fix carries no altitude, so the height label shows the unknown-height text.
        assertEquals("未知", text(tab, R.id.tv_hb_data));
        View spinner = tab.requireView().findViewById(R.id.img_roate);
        assertEquals(View.GONE, spinner.getVisibility());
        // The rotation is sampled and the clock then advances 300 ms; an unchanged rotation means
        // no animator is still turning the spinner.
        float rotation = spinner.getRotation();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(rotation, spinner.getRotation(), 0.01); // no spinning animator left

        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow(); // the view goes, the tab stays
        fix(31.2305, 121.4738); // reaches no view
    }

    @Test
    public void searchGoesThroughTheGateAndRunsWhenItCloses() throws Exception {
        HomeFragment tab = openTab();
        // With ads on and no user, the gate starts LoginIndexActivity and the search has not run,
        // so the map has no markers.
        search(tab, "公园");
        assertEquals(LoginIndexActivity.class.getName(),
                shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, map(tab).getMarkers().size());

        // Only the close event lets the search go ahead; the markers arrive asynchronously, hence
        // the wait.
        EventBus.getDefault().post(new AdCloseEvent());
        waitFor(() -> !map(tab).getMarkers().isEmpty());
        assertFalse(map(tab).getMarkers().isEmpty());
    }

    @Test
    public void withAdsDisabledTheSearchMarksPlacesAtOnce() throws Exception {
        AdConfig.adDisabledTemporarily = true;
        HomeFragment tab = openTab();
        search(tab, "公园");
        waitFor(() -> !map(tab).getMarkers().isEmpty());
        assertFalse(map(tab).getMarkers().isEmpty());
        // With the gate skipped, no activity is started at all.
        assertEquals(null, shadowOf(tab.requireActivity()).getNextStartedActivity());
    }
}
