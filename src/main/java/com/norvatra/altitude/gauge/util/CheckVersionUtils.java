/*
 * While one version request is in flight, a lifecycle tracker records the resumed activity. The
 * tracker is removed when the answer or the error arrives. On a 200 answer, the offered version
 * name is compared part by part with the installed versionName. If the offered one is newer, a
 * QMUI dialog on the resumed screen shows the changes and can open the apk URL through
 * ACTION_VIEW.
 */
package com.norvatra.altitude.gauge.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.entity.AppUpdateModel;
import com.norvatra.altitude.gauge.entity.AppUpdateResp;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.lang.ref.WeakReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * Asks the server for the newest version; when it is newer than this app, the screen in front offers it (its
 * changes, and a download of its apk) in a dialog.
 */
public class CheckVersionUtils {
    /**
     * The weak reference lets a finished screen be collected, and the pause handler clears it. So
     * it names a screen only while that screen is resumed.
     */
    private static WeakReference<Activity> front = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityResumed(Activity activity) { front = new WeakReference<>(activity); }
        // A screen that is paused when the answer arrives gets no dialog.
        @Override public void onActivityPaused(Activity activity) { front.clear(); }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    };

    /** Called from a screen's creation, so the screen's own resume is the first the tracker sees. */
    public static void checkAppVersion() {
        App app = App.getInstance();
        // Removing the tracker before adding it means that a second call made before the first
        // answer does not register it twice.
        app.unregisterActivityLifecycleCallbacks(tracker);
        app.registerActivityLifecycleCallbacks(tracker);
        RxHttp.postForm("api/checkAppVersion").asClass(AppUpdateResp.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
            // The tracker is removed on every answer, whatever its code, and on errors in the
            // second handler.
            app.unregisterActivityLifecycleCallbacks(tracker);
            Activity activity = front.get();
            // Nothing is shown for a code other than 200, with no resumed screen, or while that
            // screen is finishing.
            if (resp.getCode() != 200 || activity == null || activity.isFinishing()) return;
            AppUpdateModel update = resp.getObj();
            if (isNewer(update.getVersionName(), installedVersion())) {
                new QMUIDialog.MessageDialogBuilder(activity)
                        .setTitle("发现新版本 " + update.getVersionName())
                        .setMessage(update.getRenewContent())
                        .addAction("以后再说", (dialog, index) -> dialog.dismiss())
                        .addAction("立即更新", (dialog, index) -> {
                            dialog.dismiss();
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getApkUrl())));
                        })
                        .show();
            }
        }, e -> app.unregisterActivityLifecycleCallbacks(tracker));
    }

    private static String installedVersion() {
        try {
            return App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With "0" as the installed version, any offered version with a part above zero counts
            // as newer.
            return "0";
        }
    }

    /** Compares dotted versions part by part as numbers: 1.10.0 is newer than 1.9. */
    static boolean isNewer(String offered, String installed) {
        // A missing version on either side counts as not newer, so no dialog is shown.
        if (offered == null || installed == null) return false;
        String[] a = offered.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as 0, so "1.2" equals "1.2.0". For 1.10.0 against 1.9, the first
            // parts are equal, then 10 > 9 gives true.
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) return x > y;
        }
        // All parts equal means not newer.
        return false;
    }

    private static int number(String part) {
        try {
            // Non-digits are dropped, so "3-beta" gives 3. A part with no digits, such as "rc",
            // leaves an empty string, and that part, like one too large for an int, fails to parse
            // and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
