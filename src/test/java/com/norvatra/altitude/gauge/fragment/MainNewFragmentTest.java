/*
 * Tests MainNewFragment, MainActivity's altitude tab, against StandInServer and faked GPS fixes.
 * It covers locating after permission with reverse geocoding and weather, and measuring the
 * elevation once for free before the login gate. It also covers a geocoder answer without a
 * locality, a position the server has no data for, and leaving the screen while weather or records
 * are still loading. The last test covers the today and all-records lists: folding, deleting one
 * date, the DateMoreActivity page and clearing today. Geocoder answers come from the nested
 * shadows, which each test selects through @Config.
 */
package com.norvatra.altitude.gauge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.activity.DateMoreActivity;
import com.norvatra.altitude.gauge.activity.MainActivity;
import com.norvatra.altitude.gauge.entity.AltitudeBean;
import com.norvatra.altitude.gauge.entity.AltitudeDateBean;
import com.norvatra.altitude.gauge.loginAndVip.ui.LoginIndexActivity;
import com.norvatra.altitude.gauge.view.MultipleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainNewFragmentTest extends AltitudeTestBase {

    /**
     * Grants location first so the tab asks for a fix as it opens, then delivers that fix.
     */
    private MainNewFragment openTabAt(double latitude, double longitude) {
        grantLocation();
        MainNewFragment tab = altitudeTab(openMain());
        fix(latitude, longitude); // the fix the tab asked for on opening
        return tab;
    }

    /** Every fix is in 北京市: ShadowGeocoder's setFromLocation answers only its own Geocoder, LocationUtil makes one per fix. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a present geocoder sends the code down its reverse-geocoding path.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Every lookup gets the same single address with one address line and a locality,
            // whatever the coordinates and maxResults.
            Address city = new Address(Locale.CHINA);
            city.setAddressLine(0, "北京市东城区东长安街");
            city.setLocality("北京市");
            return Collections.singletonList(city);
        }
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void locateStartsOnceGrantedAndShowsTheFixAndItsWeather() throws Exception {
        MainNewFragment tab = altitudeTab(openMain());
        // Permission is not granted yet, so the location label shows the tap prompt.
        assertEquals("轻点获取测量权限", text(tab, R.id.tv_location));
        grantLocation();
        click(tab.requireView().findViewById(R.id.tv_location));
        fix(39.9087, 116.3975);
        assertEquals("39.9087", text(tab, R.id.tv_latitude));
        assertEquals("116.3975", text(tab, R.id.tv_longitude));
        assertEquals("北京市", text(tab, R.id.tv_location));
        waitFor(() -> !text(tab, R.id.tv_weather).isEmpty()); // the city's weather from the stand-in service
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // seven-character string that starts at Sunday; Monday (2) picks index 1.
        assertEquals("星期" + "天一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1), text(tab, R.id.tv_week));
        // The low/high pair the server's weather answer gives for the city.
        assertEquals("-4/8°", text(tab, R.id.tv_weather));
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void leavingBeforeTheWeatherComesCrashesNothing() throws Exception {
        grantLocation();
        // Built without open(), so closeAll does not tear it down; the test destroys it itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        fix(39.9087, 116.3975); // the city's weather is asked for
        main.pause().stop().destroy();
        // Half a second lets the weather request finish off the main thread; idling then delivers
        // its answer with the view gone, and the test passes if nothing throws.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(); // its answer reaches a tab without a view
    }

    @Test
    public void measureSavesTheElevationOnceFreeThenGates() throws Exception {
        MainNewFragment tab = openTabAt(39.9087, 116.3975);
        // The refresh starts a measurement that needs the next fix.
        click(tab.requireView().findViewById(R.id.iv_refresh));
        fix(39.9087, 116.3975);
        waitFor(() -> data(tab, R.id.rv_list_1).size() == 1);

        MultipleTextView altitude = tab.requireView().findViewById(R.id.mtv_altitude);
        assertEquals(44.0, Double.parseDouble(altitude.getContentText()), 0.01);
        assertEquals(1, LitePal.findAll(AltitudeBean.class).size());
        // The all list groups records by date; the first group's first record holds the altitude
        // as the string 44.0.
        AltitudeDateBean day = (AltitudeDateBean) data(tab, R.id.rv_list_2).get(0);
        assertEquals("44.0", day.getList().get(0).getAltitude());

        click(tab.requireView().findViewById(R.id.iv_refresh)); // the free use is spent: the gate opens
        Intent next = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(LoginIndexActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The geocoder's address has neither a locality nor an address line. */
    @Implements(Geocoder.class)
    public static class NoLocalityGeocoder extends BeijingGeocoder {
        /**
         * Only the lookup is overridden; isPresent still reports true through the parent shadow.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The address carries only its locale.
            return Collections.singletonList(new Address(Locale.CHINA));
        }
    }

    @Test
    @Config(shadows = NoLocalityGeocoder.class)
    public void measureSavesARecordFromAFixWithoutLocality() throws Exception {
        MainNewFragment tab = openTabAt(39.9087, 116.3975);
        click(tab.requireView().findViewById(R.id.iv_refresh));
        fix(39.9087, 116.3975);
        waitFor(() -> data(tab, R.id.rv_list_1).size() == 1);
        // A missing locality is stored as an empty city, not null.
        assertEquals("", LitePal.findAll(AltitudeBean.class).get(0).getCity());
    }

    @Test
    public void measureOutsideTheServersDataShowsTheErrorTip() throws Exception {
        // The server has no altitude for this position, so the measurement fails.
        MainNewFragment tab = openTabAt(0.5, 0.5);
        click(tab.requireView().findViewById(R.id.iv_refresh));
        fix(0.5, 0.5);
        // Waits for a dialog whose text holds the failure message; nothing gets saved.
        waitFor(() -> latestDialog() != null && dialogText(latestDialog()).contains("获取海拔失败"));
        assertTrue(dialogText(latestDialog()).contains("获取海拔失败"));
        assertEquals(0, LitePal.findAll(AltitudeBean.class).size());
    }

    @Test
    public void leavingBeforeTheRecordsLoadCrashesNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions left uncaught on any thread are collected instead of ending the run; the
        // previous handler is put back before the assertion.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        SQLiteDatabase db = DataHandler.database();
        db.beginTransaction(); // the tab's load waits for the database
        // The whole activity life runs while the transaction holds the database, so the tab's load
        // is still blocked when its view is destroyed.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Ending the transaction without marking it successful releases the database, and the load
        // then finishes after the screen is gone.
        db.endTransaction();
        Thread.sleep(500);
        Thread.setDefaultUncaughtExceptionHandler(before);
        // The collected exceptions form the failure message.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Saves a record dated from the given millis, at 08:00 on that day, with altitude 44.0; the
     * date is what the all list groups by and what deletions match.
     */
    private static void record(long millis) {
        AltitudeBean bean = new AltitudeBean();
        bean.setDate(day(millis));
        bean.setTime(day(millis) + " 08:00");
        bean.setTimeMillis(millis);
        bean.setAltitude("44.0");
        bean.save();
    }

    @Test
    public void recordsTodayAllFoldedClearedAndDeleted() throws Exception {
        // Five records: one today, three yesterday a millisecond apart, and one two days ago, so
        // the all list has three dates and today's list has one record.
        long now = System.currentTimeMillis(), dayMs = 24 * 3600 * 1000L;
        record(now);
        for (int i = 0; i < 3; i++) record(now - dayMs - i);
        record(now - 2 * dayMs);
        MainActivity main = openMain();
        MainNewFragment tab = altitudeTab(main);
        waitFor(() -> data(tab, R.id.rv_list_2).size() == 3);
        assertEquals(1, data(tab, R.id.rv_list_1).size());

        click(tab.requireView().findViewById(R.id.rb_all));
        RecyclerView all = tab.requireView().findViewById(R.id.rv_list_2);
        assertEquals(View.VISIBLE, all.getVisibility());
        View yesterday = row(all, 1);
        // Yesterday's date holds three records, and its row reports one of them folded.
        assertEquals("已折叠1条", ((android.widget.TextView) yesterday.findViewById(R.id.tv_more)).getText().toString());

        // Row 2 is the date two days ago; the dialog's right button confirms deleting its records.
        click(row(all, 2).findViewById(R.id.btn_del)); // one date from the list
        latestDialog().findViewById(R.id.tvRightBtn).performClick();
        waitFor(() -> data(tab, R.id.rv_list_2).size() == 2);
        assertEquals(0, LitePal.where("date = ?", day(now - 2 * dayMs)).find(AltitudeBean.class).size());

        // After that deletion, row 1 is still yesterday, whose folded text opens the date page.
        click(row(all, 1).findViewById(R.id.tv_more)); // the folded date opens on its own page
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(DateMoreActivity.class.getName(), more.getComponent().getClassName());
        DateMoreActivity page = open(Robolectric.buildActivity(DateMoreActivity.class, more));
        // The page lists all three of yesterday's records.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        // Deleting from the page removes the whole date, and the tab's all list drops to one date.
        click(page.findViewById(R.id.top_bar_delete));
        latestDialog().findViewById(R.id.tvRightBtn).performClick();
        waitFor(() -> data(tab, R.id.rv_list_2).size() == 1);
        assertEquals(0, LitePal.where("date = ?", day(now - dayMs)).find(AltitudeBean.class).size());

        // Back on today's view, its delete button clears today's records after confirmation,
        // leaving no record at all and an empty all list.
        click(tab.requireView().findViewById(R.id.rb_today));
        click(tab.requireView().findViewById(R.id.tv_del));
        latestDialog().findViewById(R.id.tvRightBtn).performClick();
        waitFor(() -> data(tab, R.id.rv_list_1).isEmpty());
        assertEquals(0, LitePal.findAll(AltitudeBean.class).size());
        assertEquals(0, data(tab, R.id.rv_list_2).size());
    }
}
