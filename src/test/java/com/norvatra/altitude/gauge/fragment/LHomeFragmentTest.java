/*
 * Hosts LHomeFragment in a bare FragmentActivity. It checks that the tab lists saved AltitudeModel
 * rows newest first and fills latitude and longitude from GPS fixes only while its view exists. It
 * also checks that the measure button is free once, saving the elevation, and then sends the user
 * to login. After each test LocationUtil's shared instance is released, so its listener does not
 * reach the next test.
 */
package com.norvatra.altitude.gauge.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.entity.AltitudeModel;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;
import com.norvatra.altitude.gauge.util.LocationUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The older altitude tab (MainActivity builds it), hosted in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class LHomeFragmentTest extends AltitudeTestBase {

    @After
    public void stopUpdates() {
        LocationUtil.getInstance().release(); // as MainActivity does on pause: no listener outlives its tab
    }

    private LHomeFragment openTab() {
        LHomeFragment tab = new LHomeFragment();
        FragmentActivity host = open(Robolectric.buildActivity(FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();
        return tab;
    }

    /**
     * Saves one AltitudeModel row through LitePal with only a time and an altitude.
     */
    private static void save(String time, double altitude) {
        AltitudeModel model = new AltitudeModel();
        model.setTime(time);
        model.setAltitude(altitude);
        model.save();
    }

    @Test
    public void listsTheSavedRecordsNewestFirst() {
        save("2026-01-01 08:00", 44.0);
        save("2026-01-02 09:30", 557.0);
        LHomeFragment tab = openTab();
        assertEquals(2, data(tab, R.id.recy).size());
        // The later time is listed first, though it was saved second.
        assertEquals("2026-01-02 09:30", ((AltitudeModel) data(tab, R.id.recy).get(0)).getTime());
    }

    @Test
    public void theLocationListenerFillsTheCoordinatesUntilTheViewGoes() {
        grantLocation();
        LHomeFragment tab = openTab();
        fix(39.9087, 116.3975);
        assertEquals("39.9087", text(tab, R.id.latitude_tv));
        assertEquals("116.3975", text(tab, R.id.longitude_tv));
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        fix(39.9088, 116.3976); // reaches no destroyed view
    }

    @Test
    public void measureIsFreeOnceAndSavesTheElevationThenGates() throws Exception {
        grantLocation();
        LHomeFragment tab = openTab();
        // The measure click waits for a fix; once the fix arrives the altitude comes from the
        // server, and the saved row appears in the list.
        click(tab.requireView().findViewById(R.id.to_flash_rl));
        fix(39.9087, 116.3975);
        waitFor(() -> data(tab, R.id.recy).size() == 1);
        // The label shows the server's 44.0 without decimals.
        assertEquals("44", text(tab, R.id.altitude_tv));
        AltitudeModel saved = LitePal.findAll(AltitudeModel.class).get(0);
        assertEquals(44.0, saved.getAltitude(), 0.01);
        assertEquals("39.9087", saved.getLatitude());

        click(tab.requireView().findViewById(R.id.to_flash_rl)); // the free use is spent
        assertEquals(LoginIndexActivity.class.getName(),
                shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
