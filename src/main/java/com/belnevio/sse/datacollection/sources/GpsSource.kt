/*
 * Reads device location for the data-collection layer and answers requests keyed by GpsValues
 * through getOrNull. Three of the values return the location fix LocationManager has cached: GPS
 * only, network only, or GPS falling back to network. The polled value blocks the caller while a
 * coroutine waits up to five seconds for a fresh network fix. Each path returns null when fine
 * location permission is missing, when the location service is unavailable, or when a call throws,
 * and unexpected exceptions go to bio first.
 */
package com.belnevio.sse.datacollection.sources

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.IDataSourceValues
import com.belnevio.sse.datacollection.sources.values.GpsValues
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.permissionGranted
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * GPS data source implementation.
 * Provides access to device location data from various providers.
 */
internal object GpsSource : IDataSource {
    
    /**
     * Returns the GPS provider's cached fix, or the network provider's fix when the GPS one is
     * null or its lookup failed.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation(): Location? {
        val context = MMECore.instance.appContext
        
        if (!context.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null
        }
        
        // The safe cast with elvis turns a missing or differently typed service into null instead
        // of an exception.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null
        
        // Try GPS provider first
        val gpsLocation = try {
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: PackageManager.NameNotFoundException) {
            // NameNotFoundException is dropped without reporting, while other exceptions are
            // reported via bio; in both cases gpsLocation becomes null, so the network lookup
            // below still runs.
            null
        } catch (e: Exception) {
            e.bio()
            null
        }
        
        return try {
            // The network provider is queried only when gpsLocation is null, so a failure here
            // never discards a GPS fix.
            gpsLocation ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } catch (e: Exception) {
            e.bio()
            null
        }
    }
    
    /**
     * Applies the same permission and service checks as getLastKnownLocation, but reads only the
     * GPS cache with no fallback.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocationGps(): Location? {
        val context = MMECore.instance.appContext
        
        if (!context.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null
        }
        
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null
        
        return try {
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } catch (e: Exception) {
            e.bio()
            null
        }
    }
    
    /**
     * Requires ACCESS_FINE_LOCATION even though it reads only the network provider's cache.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocationNetwork(): Location? {
        val context = MMECore.instance.appContext
        
        if (!context.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null
        }
        
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null
        
        return try {
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } catch (e: Exception) {
            e.bio()
            null
        }
    }

    /**
     * Requests one fresh fix through getCurrentLocation and suspends until the callback fires or
     * 5000 ms pass, returning null on timeout.
     */
    @TargetApi(Build.VERSION_CODES.R)
    @SuppressLint("MissingPermission")
    private suspend fun getLocationAndroidR(manager: LocationManager, locationProvider: String): Location? =
        if (!MMECore.instance.appContext.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            null
        } else {
            // On timeout the inner coroutine is cancelled, which runs the invokeOnCancellation
            // handler so the pending platform request is cancelled through the signal.
            withTimeoutOrNull(5000L) {
                suspendCancellableCoroutine<Location?> { continuation ->
                    val cancellationSignal = CancellationSignal()
                    continuation.invokeOnCancellation { cancellationSignal.cancel() }
                    try {
                        // The callback is dispatched on the app's main executor and may deliver a
                        // null location, which is passed through unchanged.
                        manager.getCurrentLocation(
                            locationProvider,
                            cancellationSignal,
                            MMECore.instance.appContext.mainExecutor
                        ) { location ->
                            continuation.resume(location)
                            cancellationSignal.cancel()
                        }
                    } catch (e: Exception) {
                        e.bio()
                        // If the request cannot be started, for example because of an unknown
                        // provider, the coroutine resumes at once with null instead of waiting for
                        // the timeout.
                        continuation.resume(null)
                        cancellationSignal.cancel()
                    }
                }
            }
        }

    /**
     * This is the listener-based path for releases before R. It does no permission check of its
     * own and relies on getLocationViaPolling for that.
     */
    @SuppressLint("MissingPermission")
    private suspend fun getLocationFromProvider(manager: LocationManager, locationProvider: String): Location? {
        return withTimeoutOrNull(5000L) {
            suspendCancellableCoroutine<Location?> { continuation ->
                var listener: LocationListener? = null
                // The listener is assigned after this handler is installed, so cancellation or
                // timeout removes updates only once registration was reached.
                continuation.invokeOnCancellation { listener?.let { manager.removeUpdates(it) } }
                try {
                    listener = object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            try {
                                // Catches an exception from resuming a continuation that has
                                // already completed, so removeUpdates below still runs on every
                                // callback.
                                continuation.resume(location)
                            } catch (e: PackageManager.NameNotFoundException) {
                            } catch (e: Exception) {
                                e.bio()
                            }
                            listener?.let { manager.removeUpdates(it) }
                        }

                        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                        }

                        override fun onProviderEnabled(provider: String) {
                            // internal method empty
                        }

                        override fun onProviderDisabled(provider: String) {
                            // internal method empty
                        }
                    }
                    // Zero minimum time and distance deliver the first available fix, and the main
                    // looper makes callbacks run on the main thread.
                    manager.requestLocationUpdates(
                        locationProvider,
                        0,
                        0f,
                        listener,
                        Looper.getMainLooper()
                    )

                } catch (e: Exception) {
                    e.bio()
                    // A failed registration resumes with null and removes the listener in case it
                    // was already attached.
                    continuation.resume(null)
                    listener?.let { manager.removeUpdates(it) }
                }
            }
        }
    }
    
    /**
     * Blocks the calling thread while requesting the current location from the network provider.
     * 
     * @return The current location, or null if none arrived in time
     * @throws InterruptedException if interrupted while waiting for location
     */
    @Throws(InterruptedException::class)
    @SuppressLint("MissingPermission")
    private fun getLocationViaPolling(): Location? {
        val context = MMECore.instance.appContext
        
        if (!context.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null
        }
        
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null
        
        // Polling uses the network provider, through the Android R path where available.
        return runBlocking {
            // The SDK level selects the path. On API 30 (R) it uses getCurrentLocation, and on API
            // 29 it uses the listener path; both use a 5000 ms timeout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getLocationAndroidR(locationManager, LocationManager.NETWORK_PROVIDER)
            } else {
                getLocationFromProvider(locationManager, LocationManager.NETWORK_PROVIDER)
            }
        }
    }
    
    /**
     * Any null from getOrNull becomes a NullPointerException here, whether it came from missing
     * permission, no fix, or an unrecognized value.
     */
    override fun <T> get(dataSourceValue: IDataSourceValues): T {
        return getOrNull<T>(dataSourceValue)!!
    }
    
    /**
     * The cast to T is unchecked and erased at runtime, so it does not fail here; a mismatched T
     * surfaces as a ClassCastException at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getOrNull(dataSourceValue: IDataSourceValues): T? {
        return try {
            // Values outside the four GpsValues cases yield null. Exceptions from any branch,
            // including InterruptedException from polling, are reported via bio and turned into
            // null.
            when (dataSourceValue) {
                GpsValues.LAST_KNOWN -> getLastKnownLocation() as? T
                GpsValues.LAST_KNOWN_GPS -> getLastKnownLocationGps() as? T
                GpsValues.LAST_KNOWN_NETWORK -> getLastKnownLocationNetwork() as? T
                GpsValues.GPS_POLLED -> getLocationViaPolling() as? T
                else -> null
            }
        } catch (e: Exception) {
            e.bio()
            null
        }
    }
}
