/*
 * Builds a one-entry list that describes the current Wi-Fi connection and the adapter's
 * capabilities. The data comes from WifiManager, ConnectivityManager and a PackageManager obtained
 * reflectively from the app context. If ACCESS_WIFI_STATE is not granted, or no WifiManager is
 * returned, the wrapper holds null rather than a list. Capability flags are read first, and then
 * the connection info supplies the address, link speed, network id, RSSI and SSID.
 */
package com.belnevio.sse.datacollection.snapshots

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.content.pm.PackageManager

import com.raltevo.android.vhbuildertools.tracking.CharMask
import com.raltevo.android.vhbuildertools.tracking.CharSalt
import com.raltevo.android.vhbuildertools.tracking.StringDecryptor
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.WifiConnectionModel
import com.belnevio.sse.ext.permissionGranted

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Snapshot information related to the Wifi data at the endpoint.
 */
internal object WifiConnectionSnapshot : ISnapshot {

    override fun getSnapshotType(): Snapshots {
        return Snapshots.WIFI_CONNECTION
    }

    override fun capture(): ModelListWrapper<WifiConnectionModel> {
        return captureModels()
    }

    private fun captureModels(): ModelListWrapper<WifiConnectionModel> {
        val core = MMECore.instance
        val context = core.appContext

        // A missing Wi-Fi state permission leaves models null, not empty, so callers must handle a
        // null list in that case.
        val models = if (!context.permissionGranted(Manifest.permission.ACCESS_WIFI_STATE)) {
            null
        } else {
            // The safe cast gives null instead of throwing when the service is unavailable, and
            // the let block below is then skipped, which also leaves models null.
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifiManager?.let {

                // This may also be null, and only the metered check below depends on it.
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

                val isScanAlwaysAvailable = it.isScanAlwaysAvailable
                val is5GHzBandSupported = it.is5GHzBandSupported
                val isEnhancedPowerReportingSupported = it.isEnhancedPowerReportingSupported
                val isP2pSupported = it.isP2pSupported
                val isPreferredNetworkOffloadSupported = it.isPreferredNetworkOffloadSupported
                val isTdlsSupported = it.isTdlsSupported

                // Resolved reflectively from encoded class and method names
                val getterMethod: Method = Class.forName(
                    StringDecryptor.decode(
                        "",
                        (CharMask.value() xor 0xde1d0909.toInt()).toChar(),
                        (CharMask.value() xor 0xde1d09ec.toInt()).toChar(),
                        (CharSalt.value() xor 0x10b1325f).toChar()
                    )
                ).getMethod(
                    StringDecryptor.decrypt(
                        "",
                        (CharSalt.value() xor 0x10b1321f).toChar(),
                        (CharSalt.value() xor 0x10b13258).toChar()
                    )
                )
                // Invoking through reflection wraps any exception thrown by the target in
                // InvocationTargetException, and rethrowing its cause lets the original exception
                // reach capture's caller. The result is cast to PackageManager, so any other
                // return type throws ClassCastException.
                val packageManager = (try {
                    getterMethod.invoke(context)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }) as PackageManager
                // True when the device declares the Wi-Fi round-trip-time feature.
                val isDeviceToApRttSupported =
                    packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_RTT)

                // Null covers two cases that are not told apart: the permission is missing, or no
                // ConnectivityManager was returned.
                val isActiveNetworkMetered =
                    if (!context.permissionGranted(Manifest.permission.ACCESS_NETWORK_STATE)) {
                        null
                    } else {
                        connectivityManager?.isActiveNetworkMetered
                    }

                // connectionInfo is read once, so every connection field below comes from the same
                // WifiInfo object.
                val connectionInfo = it.connectionInfo
                listOf(
                    WifiConnectionModel(
                        ipAddress = intToIpString(connectionInfo.ipAddress),
                        linkSpeed = connectionInfo.linkSpeed.toString(),
                        networkId = connectionInfo.networkId.toString(),
                        rssi = connectionInfo.rssi.toString(),
                        ssid = connectionInfo.ssid?.replace("", ""),
                        is5GhzBandSupported = is5GHzBandSupported,
                        deviceToApRttSupported = isDeviceToApRttSupported,
                        enhancedPowerReportingSupported = isEnhancedPowerReportingSupported,
                        p2pSupported = isP2pSupported,
                        preferredNetworkOffloadSupported = isPreferredNetworkOffloadSupported,
                        scanAlwaysAvailable = isScanAlwaysAvailable,
                        tdlsSupported = isTdlsSupported,
                        isActNetworkMetered = isActiveNetworkMetered
                    )
                )
            }
        }

        return ModelListWrapper(models)
    }

    /**
     * The lowest byte is unpacked first because the int keeps the first octet in its low bits. For
     * example, 0x0100A8C0 gives 192.168.0.1. Masking each shifted value with 0xFF stops the sign
     * bits that shr copies in for negative ints from reaching the octets.
     */
    private fun intToIpString(i: Int): String {
        return (i and 0xFF).toString() + "." +
                ((i shr 8) and 0xFF) + "." +
                ((i shr 16) and 0xFF) + "." +
                ((i shr 24) and 0xFF)
    }
}
