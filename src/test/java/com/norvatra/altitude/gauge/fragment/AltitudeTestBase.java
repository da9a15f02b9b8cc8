/*
 * Shared base for the tab tests. Before each test it starts a fresh StandInServer and points
 * ServerConfig at it. After each test it pauses, stops and destroys every activity opened through
 * open(), newest first, and then stops the server. The helpers fake GPS fixes through
 * Robolectric's location manager shadow, wait on conditions while idling the main looper, click
 * past the app's click throttles, turn MainActivity's pager to a tab, and read adapter data, row
 * views, texts and the text of dialogs. Subclasses must open activities through open() for them to
 * be torn down.
 */
package com.norvatra.altitude.gauge.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.activity.MainActivity;
import com.norvatra.altitude.gauge.api.ServerConfig;
import com.norvatra.altitude.gauge.standin.StandInServer;
import com.norvatra.altitude.gauge.util.AudioRecorder;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The main screen's tab tests: the stand-in server, the device's position and the screens they open. */
public abstract class AltitudeTestBase {
    protected StandInServer server;
    /**
     * Controllers in the order they were opened; closeAll walks the list backwards so later
     * screens close before the ones beneath them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        server = StandInServer.start();
        ServerConfig.pointAt(server.getBaseUrl());
        AudioRecorder.city = AudioRecorder.address = ""; // no city from an earlier test's fix
    }

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        server.stop();
    }

    /**
     * Keeps the controller for closeAll, then creates, starts and resumes the activity and returns
     * it.
     */
    protected <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * Grants both fine and coarse location to the application.
     */
    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device reports a GPS fix. */
    protected static void fix(double latitude, double longitude) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // past the updates' 2 s interval
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
        // carries a current time in either form.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the fix is simulated, so the listeners on that provider receive
        // it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        // Idling delivers the listener callbacks the simulated fix posted.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), idling between checks; it does not
     * fail on timeout, so the assertion after it decides.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Clicks after the views' 200 ms repeat-click guard and the lists' 600 ms throttle have passed. */
    protected static void click(View view) throws InterruptedException {
        // 650 ms clears both the 200 ms guard and the 600 ms throttle with 50 ms to spare, so
        // every click costs at least 650 ms of real time.
        Thread.sleep(650);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected MainActivity openMain() {
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    /** Turns the main screen's pager to a tab, as tapping the tab does, and returns the fragment shown there. */
    protected static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((QMUIViewPager) main.findViewById(R.id.pager)).setCurrentItem(index, false);
        // Idling lets the pager attach its fragment; the first fragment of the requested type in
        // the manager is returned, and no match throws an AssertionError naming the index.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + index);
    }

    protected static MainNewFragment altitudeTab(MainActivity main) {
        return tab(main, 0, MainNewFragment.class);
    }

    protected static List<?> data(Fragment f, int listId) {
        // Casts the list's adapter to BaseQuickAdapter and returns its data list.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) f.requireView().findViewById(listId)).getAdapter()).getData();
    }

    /** The view of one row, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 480×2000 makes the RecyclerView bind its rows; a
        // position that was not laid out has no holder, and the dereference then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /** All the words a dialog shows. */
    protected static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Depth-first walk that appends each TextView's text followed by a newline and descends
        // into every ViewGroup child.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
