/*
 * One shared instance registers a single LocationListener with every enabled provider except the
 * passive one. It stores each fix and passes it to every added listener. A single request uses its
 * own listener on the first enabled non-passive provider and removes it at the first fix.
 * prepare(), run by startLocationUpdates or requestSingleLocation, stores the application context
 * and the LocationManager, so getAddresses and release have nothing to work with before one of
 * those calls. Fixes arrive on the main looper.
 */
package com.norvatra.altitude.gauge.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's position through Android's LocationManager (GPS and network providers). Updates go to every added
 * listener until release(); the last fix is kept for getLastLocation() and getAddresses(). Without location
 * permission nothing starts.
 */
public class LocationUtil {
    public interface OnLocationUpdateListener {
        void onLocationChanged(Location location);
    }

    public interface OnSingleLocationListener {
        void onLocationChanged(Location location);
    }

    private static LocationUtil instance;

    /**
     * Iteration runs over a snapshot, so a listener may add listeners during a callback without
     * breaking the loop.
     */
    private final List<OnLocationUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private LocationManager manager;
    private Location lastLocation;

    /**
     * One listener object serves all providers, so a single removeUpdates(updates) stops them all.
     */
    private final LocationListener updates = new Listener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            for (OnLocationUpdateListener l : listeners) {
                l.onLocationChanged(location);
            }
        }
    };

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates(Context context) {
        if (!prepare(context)) return;
        // Each call starts from no registrations, so repeated starts do not pile up requests.
        manager.removeUpdates(updates);
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Updates come at most every 2000 ms, with no minimum distance.
                manager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
            }
        }
        // Seeding with the newest known fix lets getLastLocation answer before the first update
        // arrives; a null result keeps the previous fix.
        Location known = lastKnown();
        if (known != null) lastLocation = known;
    }

    public void addLocationListener(OnLocationUpdateListener listener) {
        listeners.add(listener);
    }

    /** Stops the updates and forgets the listeners; the last fix is kept. */
    public void release() {
        if (manager != null) manager.removeUpdates(updates);
        listeners.clear();
    }

    /** One fix for the listener; without permission or an enabled provider it gets the last known one (or null). */
    @SuppressLint("MissingPermission")
    public void requestSingleLocation(Context context, OnSingleLocationListener listener) {
        // Without a LocationManager or fine-location permission, the listener is answered at once
        // with null.
        if (!prepare(context)) {
            listener.onLocationChanged(null);
            return;
        }
        List<String> providers = manager.getProviders(true);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            // This overwrites lastLocation, with null too when no provider knows a fix.
            listener.onLocationChanged(lastLocation = lastKnown());
            return;
        }
        LocationListener once = new Listener() {
            private boolean done;

            @Override
            public void onLocationChanged(Location location) {
                // Removal happens on the first call. The done flag keeps a fix that was already
                // queued from reaching the listener a second time.
                manager.removeUpdates(this);
                if (done) return;
                done = true;
                lastLocation = location;
                listener.onLocationChanged(location);
            }
        };
        // A zero interval and distance ask for the first fix as soon as the provider has one.
        // Which provider is used depends on the order getProviders returns.
        manager.requestLocationUpdates(providers.get(0), 0, 0, once, Looper.getMainLooper());
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /** The address of the last fix, from the Geocoder; null without a fix or a geocoder answer. */
    public List<Address> getAddresses() {
        // Geocoder.isPresent() is false when the device has no geocoding backend.
        if (lastLocation == null || context == null || !Geocoder.isPresent()) return null;
        try {
            // The Geocoder answers on the caller's thread and may wait on the network; only one
            // address is asked for.
            return new Geocoder(context, Locale.CHINA).getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private boolean prepare(Context context) {
        // Keeping the application context stops the shared instance from holding on to an
        // activity.
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // Only ACCESS_FINE_LOCATION is checked; coarse permission alone counts as no permission.
        return manager != null && ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    private Location lastKnown() {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            // The newest fix by time wins across all enabled providers, passive included. For
            // example, a GPS fix at time 1000 loses to a network fix at 1500.
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    /** Older Androids call all four methods, so all four are here. */
    private abstract static class Listener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
