package com.talratia.monitor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.talratia.taz.text.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * LocationManager-based provider. It answers from a last-known fix at most ten minutes old;
 * otherwise it waits for the single update requested in start().
 */
public final class SystemLocationProvider implements LocationProvider {

    private final Lock lock;
    private final Condition locationAvailable;
    private volatile boolean available;
    private volatile Location lastLocation;
    private LocationUpdater listener;
    private LocationManager locationManager;
    private Context context;
    private final int maxAgeMillis;

    SystemLocationProvider(Context ctx) {
        available = false;
        lastLocation = null;
        listener = null;
        locationManager = null;
        lock = new ReentrantLock();
        locationAvailable = lock.newCondition();
        // 600000 ms = 10 minutes.
        maxAgeMillis = 600000;

        Logger.debug(Strings.TRACE.value());
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        listener = new LocationUpdater();
        context = ctx;
    }

    @Override
    public final boolean stop() {
        Logger.debug(Strings.TRACE.value());
        lock.lock();
        removeUpdates();
        lock.unlock();
        return true;
    }

    @Override
    public final boolean start() {
        Logger.debug(Strings.TRACE.value());
        lock.lock();
        lastLocation = null;
        available = false;
        boolean started = requestUpdates();
        lock.unlock();
        return started;
    }

    @Override
    public final Location getLocation(int timeoutMillis) throws InterruptedException {
        Location location = getRecentLocation();
        if(location != null)
            return location;
        lock.lock();
        // Set when waiting is given up, on the main thread or after a timeout.
        boolean ready = false;
        try {
            while(!available) {
                ready = Looper.getMainLooper().getThread() == Thread.currentThread();
                if(ready) {
                    Logger.debug(Strings.MAIN_THREAD_LOG.value());
                    break;
                }
                // await returns false once the time has elapsed. Any other wakeup loops back to
                // recheck available and waits up to the full timeout again.
                if(!locationAvailable.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    ready = true;
                    Logger.debug(Strings.TIMEOUT_LOG.value());
                    break;
                }
            }
        } finally {
            lock.unlock();
        }

        return (!ready && available) ? lastLocation : null;
    }

    /**
     * Returns null when no permitted provider has a fix within maxAgeMillis, or on permission or
     * argument errors.
     */
    private Location getRecentLocation() {
        List<String> providerList = locationManager.getAllProviders();
        List<Location> recentLocations = new ArrayList<>();
        try {
            for (String provider : providerList) {
                if (isProviderAllowed(provider)) {
                    Location recentLocation = locationManager.getLastKnownLocation(provider);
                    // A fix qualifies if it is no older than maxAgeMillis. For example, one taken
                    // 9 minutes ago passes and one taken 11 minutes ago does not.
                    if (recentLocation != null && (Calendar.getInstance().getTimeInMillis() - recentLocation.getTime()) <= maxAgeMillis) {
                        recentLocations.add(recentLocation);
                    }
                }
            }
            if (!recentLocations.isEmpty()) {
                Collections.sort(recentLocations, new Comparator<Location>() {
                    @Override
                    public int compare(Location o1, Location o2) {
                        if (o1.getTime() > o2.getTime()) {
                            return 1;
                        } else if (o1.getTime() == o2.getTime()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                // The sort is ascending by time, so this is the fix with the earliest timestamp
                // among the recent ones.
                return recentLocations.get(0);
            }
        } catch (IllegalArgumentException iae) {
            Logger.error(iae.getMessage());
        } catch (SecurityException se) {
            Logger.error(se.getMessage());
        }
        return null;
    }

    private boolean requestUpdates() {
        Logger.debug(Strings.TRACE.value());
        try {
            List<String> providerList = locationManager.getProviders(true);
            for (String provider : providerList) {
                if (isProviderAllowed(provider)) {
                    // All providers share one listener, so the first fix, via removeUpdates,
                    // cancels the requests on every provider.
                    locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                }
            }
            return true;
        } catch (IllegalArgumentException iae) {
            Logger.error(iae.getMessage());
        } catch (SecurityException se) {
            Logger.error(se.getMessage());
        }
        Logger.error(Strings.REQUEST_UPDATES_FAILED_LOG.value());
        return false;
    }

    private boolean removeUpdates() {
        Logger.debug(Strings.TRACE.value());
        boolean stopped;
        try {
            locationManager.removeUpdates(listener);
            stopped = true;
        } catch (IllegalArgumentException iae) {
            Logger.debug(iae.getMessage());
            stopped = false;
        }
        return stopped;
    }

    /**
     * GPS and passive require GPS_PERMISSION, while the network provider accepts either
     * permission. Any other provider is never allowed.
     */
    private boolean isProviderAllowed(String provider) {
        return ((provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.PASSIVE_PROVIDER)) && Permissions.isGranted(context, Strings.GPS_PERMISSION.value())) ||
                (provider.equals(LocationManager.NETWORK_PROVIDER) && (Permissions.isGranted(context, Strings.GPS_PERMISSION.value()) || Permissions.isGranted(context, Strings.NETWORK_PERMISSION.value())));
    }

    private final class LocationUpdater implements LocationListener {

        @Override
        public final void onLocationChanged(Location location) {
            Logger.debug(Strings.TRACE.value());
            // Setting and signalling under the lock the waiters hold means a waiter cannot miss
            // the signal between checking available and awaiting.
            lock.lock();
            lastLocation = location;
            available = true;
            locationAvailable.signalAll();
            SystemLocationProvider.this.removeUpdates();
            lock.unlock();
        }

        @Override
        public final void onProviderEnabled(String provider) {

        }

        @Override
        public final void onProviderDisabled(String provider) {

        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
}
