/*
 * Stand-in for the DLocationManager library's DLocationUtils (not served by any registry):
 * location updates from android.location.LocationManager, handed to one listener.
 */
package com.dlong.rep.dlocationmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class DLocationUtils {
    private static DLocationUtils instance;
    private Context context;
    private LocationManager locationManager;
    private OnLocationChangeListener listener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listener != null) listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void init(Context context) {
        if (instance == null) instance = new DLocationUtils();
        instance.context = context.getApplicationContext();
        instance.locationManager = (LocationManager) instance.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static DLocationUtils getInstance() {
        return instance;
    }

    /** Starts updates for the listener; false without the location permission or a provider. */
    @SuppressLint("MissingPermission")
    public boolean register(OnLocationChangeListener listener) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) return false;
        unregister();
        this.listener = listener;
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) listener.getLastKnownLocation(last);
        locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
        return true;
    }

    public void unregister() {
        listener = null;
        locationManager.removeUpdates(locationListener);
    }
}
