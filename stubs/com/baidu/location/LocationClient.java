/*
 * Stand-in for the Baidu location SDK (not rebuilt). On start() it reports the device's last known location
 * from Android's LocationManager, then (with a scan span of 1 s or more) the provider's updates, to the
 * registered listeners on the main thread. Coordinates are the device's own (no bd09ll conversion); the address
 * comes from Android's Geocoder, looked up off the main thread, or is null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener updates = this::report;
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException e) {
                return; // no location permission: nothing to report
            }
        }
        if (best != null) {
            report(best);
        }
        // With a scan span under 1000 ms this stub reports only the newest last known fix, if
        // there is one, and requests no fresh fix, whereas the Baidu SDK treats such a span as a
        // single location request.
        if (option.scanSpan < 1000) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, option.scanSpan, 0f, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not usable
            }
        }
    }

    public void stop() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private void report(Location location) {
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            mainHandler.post(() -> deliver(location, null));
            return;
        }
        new Thread(() -> {
            String address = null;
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                // no geocoder service or no network: no address
            }
            String addrStr = address;
            mainHandler.post(() -> deliver(location, addrStr));
        }, "LocationClient-geocoder").start();
    }

    private void deliver(Location location, String addrStr) {
        if (!started) {
            return;
        }
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                location.getBearing(), location.hasAltitude() ? location.getAltitude() : Double.MIN_VALUE, addrStr);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
