package com.elnodex.eapp;

import android.location.Location;

/**
 * Result of one GPSService run: the first fix, or a failure message when none came in time.
 */
public interface IGPSCallback {
    /**
     * Called on the main thread; each run calls one of the two.
     */
    void gpsCallback(Location location);

    void failCallBack(String msg);
}
