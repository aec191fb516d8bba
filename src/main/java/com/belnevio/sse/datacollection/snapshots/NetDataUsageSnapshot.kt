/*
 * Captures one network-usage sample: the active network's transport label plus device-wide sent
 * and received byte totals, wrapped as a one-element list model. capture() returns this sample
 * through ISnapshot. The label is recomputed on every read of connectionType by
 * resolveConnectionType, which needs ACCESS_NETWORK_STATE and gets the app context from MMECore.
 */
package com.belnevio.sse.datacollection.snapshots

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.TrafficStats
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.NetDataUsageModel
import com.belnevio.sse.ext.permissionGranted
import kotlin.collections.listOf

internal object NetDataUsageSnapshot: ISnapshot {

    override fun getSnapshotType() = Snapshots.NETWORK_DATA_USAGE

    override fun capture(): IDataModel {
        return captureModels()
    }

    /**
     * TrafficStats totals count bytes since boot and are stored as decimal strings; on devices
     * without counters TrafficStats returns UNSUPPORTED (-1), which ends up here as "-1".
     */
    fun captureModels(): ModelListWrapper<NetDataUsageModel> {
        val networkDataModel = NetDataUsageModel(
            connectionType,
            TrafficStats.getTotalTxBytes().toString(),
            TrafficStats.getTotalRxBytes().toString()
        )
        return ModelListWrapper(listOf(networkDataModel))
    }

    /**
     * There is no backing field, so each capture queries ConnectivityManager again instead of
     * reusing an earlier label.
     */
    private val connectionType: String
        get() {
            return resolveConnectionType()
        }

    @SuppressLint("MissingPermission")
    private fun getConnectionTypeLegacy(): String {
        val context = MMECore.instance.appContext
        if (context.permissionGranted(Manifest.permission.ACCESS_NETWORK_STATE)) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val info = cm?.activeNetworkInfo
            if (info != null) {
                return if (info.state == NetworkInfo.State.CONNECTED) {
                    "NETWORK_STATE_${info.typeName}"
                } else {
                    "NETWORK_STATE_NONE"
                }
            }
        }
        return "NETWORK_STATE_DISABLED"
    }

    @SuppressLint("MissingPermission")
    private fun resolveConnectionType(): String {
        val context = MMECore.instance.appContext
        if (context.permissionGranted(Manifest.permission.ACCESS_NETWORK_STATE)) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // With no default network, activeNetwork is null and so are the capabilities, which
            // leads to NETWORK_STATE_DISABLED.
            val networkCapabilities = cm?.getNetworkCapabilities(cm.activeNetwork)
            if (networkCapabilities != null) {
                // Checks run in order, so a network with both Wi-Fi and cellular transports is
                // labelled WIFI; other transports get DISABLED, the same label as a missing
                // permission.
                return when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "NETWORK_STATE_WIFI"
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "NETWORK_STATE_MOBILE"
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "NETWORK_STATE_ETHERNET"
                    else -> "NETWORK_STATE_DISABLED"
                }
            }
        }
        return "NETWORK_STATE_DISABLED"
    }
}
