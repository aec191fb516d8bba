/*
 * Tracks the device's default network as a Wifi, Cellular or NotAvailable state and answers
 * on-demand checks for a usable cellular data connection. The constructor subscribes to the
 * process lifecycle, whose start and stop events register and unregister this object as the
 * default-network callback. The availability, capability and loss callbacks each overwrite one
 * shared state flow, which networkName reads. hasCellularConnection instead queries the current
 * networks and telephony settings at call time, so it does not depend on that flow.
 */
package com.raltevo.android.vhbuildertools.environment

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltevo.android.vhbuildertools.logging2.LogManager
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Registered as a network callback only between onStart and onStop, so networkState goes stale while the
 * process is not in that span.
 */
class NetworkMonitor(
    private val context: Context,
    private val logManager: LogManager,
) : ConnectivityManager.NetworkCallback(), DefaultLifecycleObserver {

    companion object

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val telephonyManager: TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    /**
     * Holds NotAvailable until the first callback arrives after registration.
     */
    private val networkState = MutableStateFlow(NetworkType.NotAvailable)

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Falls back to NotAvailable when the manager returns no capabilities for this network.
     */
    private fun Network.networkType(): NetworkType =
        connectivityManager.getNetworkCapabilities(this)
            ?.transportType()
            ?: NetworkType.NotAvailable

    /**
     * Wifi is tested first, so a network reporting both transports counts as Wifi, and any
     * transport other than these two maps to NotAvailable.
     */
    private fun NetworkCapabilities.transportType(): NetworkType = when {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.Wifi
        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.Cellular
        else -> NetworkType.NotAvailable
    }

    fun networkName(): String {
        // Returns the enum constant's name, for example Wifi.
        return networkState.value.name
    }

    fun hasCellularConnection(): Boolean {
        // Needs both a network with cellular transport and active mobile data, and any exception
        // is logged as a warning and reported as false.
        return try {
            val hasTransportCellular = connectivityManager.allNetworks.any { network ->
                connectivityManager.getNetworkCapabilities(network)
                    ?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    ?: false
            }
            hasTransportCellular && isMobileDataActive()
        } catch (e: Exception) {
            logManager.logWarning("NetworkMonitor", e.message ?: "", e)
            false
        }
    }

    /**
     * The mobile_data global setting counts as enabled when it is absent, because the default
     * passed is 1.
     */
    fun isMobileDataActive(): Boolean =
        telephonyManager.simState == TelephonyManager.SIM_STATE_READY &&
                Settings.Global.getInt(
                    context.contentResolver,
                    "mobile_data",
                    1,
                ) == 1 &&
                telephonyManager.dataState != TelephonyManager.DATA_DISCONNECTED

    // Lifecycle callback: starts listening to default network changes
    override fun onStart(owner: LifecycleOwner) {
        connectivityManager.registerDefaultNetworkCallback(this)
    }

    // Lifecycle callback: stops listening to network changes
    override fun onStop(owner: LifecycleOwner) {
        connectivityManager.unregisterNetworkCallback(this)
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        networkState.value = network.networkType()
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        networkState.value = networkCapabilities.transportType()
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        networkState.value = network.networkType()

        logManager.logError("NetworkMonitor", "onLost: ${networkState.value}")
    }
}
