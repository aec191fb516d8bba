package com.talratia.monitor;

import android.location.Location;

/** A source of the device location: start listening, stop, and wait for a fix. */
public interface LocationProvider {
    boolean start();

    boolean stop();

    Location getLocation(int timeoutMillis) throws InterruptedException;
}
