/*
 * Collects the device location asynchronously into a CollectionRequest. collect always writes an
 * "enabled" flag. It returns true at once when the fused client is missing, no location permission
 * is granted or the setting is off. Otherwise it keeps the request and listener in fields, returns
 * false and tries the last known location. If that is null, location updates start with a 3-second
 * timer, and whichever of the first update or the timer wins cancels both. processLocation writes
 * accuracy plus either coordinates or a geocoded country, and the finishing paths end in
 * notifyComplete, which informs the listener and clears the fields.
 */
package com.ts.common.internal.core.collection.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.provider.Settings;

import com.raltevo.android.vhbuildertools.collection.CollectionApi;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;
import com.raltevo.android.vhbuildertools.content.ContextPermissions;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.BackgroundTask;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class LocationCollector extends AbstractCollector {

    private static final String LOG_TAG = Logger.tagFor(LocationCollector.class);

    /**
     * Set only for an asynchronous run in collect and cleared by notifyComplete, so it is non-null
     * while such a collection is pending.
     */
    private CollectionContext completionListener = null;
    /**
     * Target for every value written after collect returns false. handleLastLocation drops a late
     * last-location result once this field has been cleared.
     */
    private CollectionRequest dataSink;
    private Context context;
    private FusedLocationProviderClient locationClient;
    /**
     * Non-null only while location updates are registered; stopTimerAndUpdates uses it to
     * unregister them.
     */
    private LocationCallback locationCallback;
    /**
     * Also decides which of the update callback and the timeout finishes the collection. Whichever
     * sees it non-null under the instance lock and clears it wins; the other returns without
     * acting.
     */
    private Timer timeoutTimer;

    /**
     * Instantiates a new Location collector.
     *
     * @param context application context
     */
    @Inject
    public LocationCollector(Context context) {
        this.context = context;
        // The client is obtained once here; collect treats a null client as location being
        // unavailable.
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Must run once per asynchronous collection, because it dereferences completionListener and
     * then clears it. dataSink is cleared first, so a late last-location result is ignored.
     */
    private void notifyComplete() {
        // Cleanup everything for GC
        Logger.debug(LOG_TAG, "Collection sourceCollectionComplete");
        this.dataSink = null;
        this.completionListener.onCollected(this);
        this.completionListener = null;
    }

    private boolean hasPermission(String permission) {
        return ContextPermissions.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isLocationEnabled() {

        // Defaults to LOCATION_MODE_OFF, so a missing setting makes location count as disabled.
        int mode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Logger.warn(LOG_TAG, "failed to read location settings");
        }
        return mode != Settings.Secure.LOCATION_MODE_OFF;
    }

    private void handleLastLocation(Location location) {
        if (this.dataSink != null) {
            if (location == null) {
                Logger.debug(LOG_TAG, "Last known location is null, requesting location updates.");
                // With no cached fix, falls back to live updates, which are bounded by the timeout
                // that startLocationUpdates arms.
                startLocationUpdates();
            } else {
                Logger.debug(LOG_TAG, "Received a non null last known location.");
                processLocation(location);
            }
        }
    }

    private void requestLastLocation() {
        Logger.debug(LOG_TAG, "Requesting last known location.");

        locationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        handleLastLocation(location);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.error(LOG_TAG, "Failed to get location fix: ", e);
                        // Ends the run with only the "enabled" flag that collect has already
                        // written.
                        notifyComplete();  // Notifying complete in case of failure.
                    }
                });
    }

    private void processLocation(final Location location) {
        if (location != null) {
            if (location.hasAccuracy()) {
                // h_acc (metres) is written before either branch, so it is reported whenever the
                // fix has an accuracy, whether or not a country lookup follows.
                this.dataSink.putValue(getName(), "h_acc", location.getAccuracy());
            }

            // Check if we need to use the geocoder for country
            if (CollectionApi.getRequestedFields().contains("country")) {
                // When "country" is requested, only the country code is added and lat/lng are not
                // written. Geocoder.getFromLocation blocks, so the lookup runs on
                // BackgroundTask.executor, and that runnable calls notifyComplete.
                final Geocoder geocoder = new Geocoder(context);
                BackgroundTask.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // api may return multiple, we need the first one only
                            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                                    location.getLongitude(), 1);
                            if (addresses != null) {
                                // With maxResults 1, the loop adds at most one location_geocoded
                                // map. That map holds the address's country code, which may be
                                // null.
                                for (final Address address : addresses) {
                                    LocationCollector.this.dataSink.putValue(getName(),
                                            "location_geocoded", new HashMap<String, String>() {{
                                                put("country", address.getCountryCode());
                                            }});
                                }
                            }
                        } catch (IOException e) {
                            Logger.warn(LOG_TAG, "failed to get reverse geolocation data", e);
                        }
                        // Reached after a successful lookup, a null result or an IOException, so
                        // each of those cases finishes the collection.
                        notifyComplete();
                    }
                });
                // While the collection is still in progress, we don't return any data, but here,
                // the collection process is handed over to the runnable declared above
            } else {
                // Raw coordinates are written only when no country was requested.
                this.dataSink.putValue(getName(), "lat", location.getLatitude());
                this.dataSink.putValue(getName(), "lng", location.getLongitude());
                notifyComplete(); // Coordinates added: notifying complete
            }


        } else { // If location is null:
            Logger.error(LOG_TAG, "Failed to get location fix");
            notifyComplete(); // Notifying complete in case of null location.
        }
    }

    private void startTimeout() {
        // Start a timer to manage location updates.
        // Location updates are stopped if no location is retrieved in 3 seconds.
        timeoutTimer = new Timer();
        // Timer runs this task on its own thread, so the check and stop happen under the same lock
        // as the update callback.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stop and cleanup location updates and timer.
                synchronized (LocationCollector.this) {
                    // Null means the update callback has already claimed the result and will
                    // finish the collection itself.
                    if (timeoutTimer == null) {
                        return;
                    }
                    stopTimerAndUpdates();
                }
                Logger.debug(LOG_TAG, "No location received before timeout.");
                // Called outside the lock. processLocation is not involved, so a timeout adds no
                // location values beyond "enabled".
                notifyComplete();
            }
        }, 3000L); // 3 seconds.
    }

    // Callback and location updates
    // Process the appropriate locations.
    private void startLocationUpdates() {    // Creating a callback method to process registered location requests.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Stop and cleanup location updates and timer.
                synchronized (LocationCollector.this) {
                    // Null means the timeout already fired or the updates were stopped, so this
                    // late result is ignored.
                    if (timeoutTimer == null) {
                        return;
                    }
                    stopTimerAndUpdates();
                }

                // Process non null locations.
                if (locationResult == null) {
                    Logger.debug(LOG_TAG, "Received null location from location updates");
                } else {
                    // Get the first non null location.
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            Logger.debug(LOG_TAG, "Received location from location updates");
                            processLocation(location);
                            return;
                        }
                    }

                    // Falling through to processLocation(null) logs an error and completes the
                    // collection with no coordinates.
                    Logger.debug(LOG_TAG, "No valid location received from location updates.");
                }

                // pass null indicating no location available.
                processLocation(null);
            }
        };

        locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);

        // Arms the 3-second limit right after registering. The callback proceeds only while
        // timeoutTimer is set.
        startTimeout();
    }

    /**
     * Synchronized and guarded by the timer null check, so calls after the first one do nothing.
     */
    private synchronized void stopTimerAndUpdates() {
        if (timeoutTimer != null) {
            Logger.debug(LOG_TAG, "Stopping the timer and removing location updates");

            locationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;

            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    @Override
    public String getSourceName() {
        return "location";
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext listener, Map<String, Object> params) {
        // Each early return stores enabled=false and completes synchronously without using the
        // listener.
        if (this.locationClient == null) {
            Logger.debug(LOG_TAG, "FusedLocationProviderClient is unavailable, skipping update.");
            request.putValue(getName(), "enabled", false);
            return true;
        }

        // Either the fine or the coarse permission is enough to proceed.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Logger.debug(LOG_TAG, "Neither ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION are granted, skipping update.");
            request.putValue(getName(), "enabled", false);
            return true;
        }

        boolean locationSettingsEnabled = isLocationEnabled();
        // The setting state is recorded before any location work, so it is present even if no fix
        // ever arrives.
        request.putValue(getName(), "enabled", locationSettingsEnabled);
        if (!locationSettingsEnabled) {
            // location is not enabled: Device reports collection complete and returns.
            Logger.debug(LOG_TAG, "Location setting is off, skipping update.");
            return true;

        } else { // location is enabled
            // completing collection with completion listener
            this.completionListener = listener;
            this.dataSink = request;
            // Leftover updates and a leftover timer from an earlier run are cancelled, so they
            // cannot finish this new collection.
            if (locationCallback != null) {
                // Stop callbacks before adding new ones.
                stopTimerAndUpdates();
            }

            // Request last known location which is non blocking call.
            requestLastLocation();

            // false tells the caller to wait for listener.onCollected, which notifyComplete calls.
            return false;
        }
    }

    /**
     * Creates the request used for location updates.
     *
     * @return the location request
     */
    protected LocationRequest createLocationRequest() {
        // Asks for updates every 1000 ms at balanced power accuracy. The method is protected, so a
        // subclass can supply a different request.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return locationRequest;
    }

    @Override
    public String toString() {
        return LocationCollector.class.getSimpleName();
    }
}
