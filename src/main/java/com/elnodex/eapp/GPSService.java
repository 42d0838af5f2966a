package com.elnodex.eapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One GPS fix with a time limit: start() asks the GPS provider for updates; the first fix goes to
 * gpsCallback, and no fix within timer seconds goes to failCallBack. Either way the updates stop.
 */
public class GPSService {
    private IGPSCallback callback;
    private LocationManager locationManager;
    private int timer;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param isGps the only caller passes true: updates come from the GPS provider
     * @param timer seconds to wait for a fix
     */
    public GPSService(IGPSCallback callback, Context context, boolean isGps, int timer) {
        this.callback = callback;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.timer = timer;
    }

    /**
     * The caller must hold location permission, or requestLocationUpdates throws
     * SecurityException.
     */
    @SuppressLint("MissingPermission")
    public void start() {
        // minTime and minDistance of 0 ask for every update, delivered on the main looper, the
        // same thread as the timeout, so the two never run at once.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        // timer is in seconds, so 30 becomes 30000 ms; 0 times out almost at once.
        handler.postDelayed(timeout, timer * 1000L);
    }

    private void stop() {
        locationManager.removeUpdates(locationListener);
        handler.removeCallbacks(timeout);
    }

    /**
     * Each path calls stop() first, which cancels the other, so each run reports only once.
     */
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
            callback.failCallBack("GPS定位超时");
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stop();
            callback.gpsCallback(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Log.i("GPSService", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.i("GPSService", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.i("GPSService", "onProviderDisabled");
        }
    };
}
