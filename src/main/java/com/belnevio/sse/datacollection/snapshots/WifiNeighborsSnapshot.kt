/*
 * Reports nearby Wi-Fi access points as a WIFI_NEIGHBORS snapshot. capture first runs
 * checkPermissions, then asks the WifiManager to scan and maps each scan result to a
 * WifiNeighborsModel with SSID, capabilities, and frequency and signal level turned into strings.
 * The result is always wrapped in a ModelListWrapper, whose list stays null when any check fails.
 */
package com.belnevio.sse.datacollection.snapshots

import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import com.belnevio.MMEConstants
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.api.ApiCoreImpl
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.WifiNeighborsModel
import com.belnevio.sse.ext.permissionGranted
import com.belnevio.sse.ext.permissionsGranted

internal object WifiNeighborsSnapshot : ISnapshot {
    override fun getSnapshotType(): Snapshots {
        return Snapshots.WIFI_NEIGHBORS
    }

    override fun capture(): ModelListWrapper<WifiNeighborsModel> {
        val appContext = MMECore.instance.appContext
        // Stays null unless scan results are read; a scan that finds nothing gives an empty list
        // instead.
        var wifiNeighborsData: ArrayList<WifiNeighborsModel>? = null
        if (checkPermissions()) {
            val wifiManager =
                appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            // The safe cast gives null when the service is not a WifiManager, so a missing manager
            // or disabled Wi-Fi both skip collection.
            if (wifiManager != null && wifiManager.isWifiEnabled) {
                wifiManager.startScan()
                // Results are read right after startScan is called, without waiting for that scan
                // to finish.
                wifiManager.scanResults?.let {
                    wifiNeighborsData = ArrayList(it.size)
                    it.forEach { scanResult ->
                        wifiNeighborsData?.add(
                            WifiNeighborsModel(
                                scanResult.SSID,
                                scanResult.capabilities,
                                scanResult.frequency.toString(),
                                scanResult.level.toString()
                            )
                        )
                    }
                }
            }
        }
        return ModelListWrapper(wifiNeighborsData)
    }

    // Wi-Fi state permissions plus a location permission are required, unless the location disclosure is off
    private fun checkPermissions(): Boolean {
        val permissions = listOf(
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE
        )
        // Only an explicit false stored under LOCATION sets this to true; a null map or a missing
        // key leaves it false, e.g. {LOCATION=true} gives false.
        val disableLocation =
            ApiCoreImpl.disclosureMap?.get(MMEConstants.DISCLOSURES.LOCATION)?.not() ?: false
        val appContext = MMECore.instance.appContext
        return !disableLocation && appContext.permissionsGranted(permissions
        )
                && (appContext.permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION
        )
                || appContext.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION
        ))
    }
}
