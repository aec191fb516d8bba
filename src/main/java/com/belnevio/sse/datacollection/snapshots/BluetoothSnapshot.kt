/*
 * Captures the local Bluetooth adapter's name, state, scan mode, flags, bonded devices and
 * discoverability settings into a ModelListWrapper of BluetoothInfoModel. The list holds one model
 * when the permission check passes, the adapter exists and no read throws. Otherwise the list is
 * empty. The two private Int extensions turn adapter codes into short labels and fall back to
 * OTHER for anything they do not list.
 */
package com.belnevio.sse.datacollection.snapshots

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.BluetoothInfoModel
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.ext.bio
import com.belnevio.sse.ext.permissionsGranted
import com.belnevio.sse.ext.toInBoolean

internal object BluetoothSnapshot : ISnapshot {

    override fun getSnapshotType() = Snapshots.BLUETOOTH_INFO

    override fun capture(): IDataModel = captureBluetoothInfo()

    @SuppressLint("MissingPermission", "HardwareIds")
    fun captureBluetoothInfo(): ModelListWrapper<BluetoothInfoModel> {
        val context = MMECore.instance.appContext
        val bluetoothSnapshotList = mutableListOf<BluetoothInfoModel>()
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are checked before any adapter access. If the check
        // returns false, control goes straight to returning an empty list.
        if (context.permissionsGranted(
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
                )
            )
        ) {
            try {
                // The adapter becomes the receiver of with, so the properties below are read from
                // it. A missing BluetoothManager or adapter gives null, and return@with then
                // leaves the list empty.
                with(ContextCompat.getSystemService(context, BluetoothManager::class.java)?.adapter) {
                    if (this == null) {
                        return@with
                    }
                    val name = this.name
                    val state = this.state.getState()
                    val scanMode = this.scanMode.getScanMode()
                    val isEnable = this.isEnabled.toInBoolean()
                    val isDiscovering = this.isDiscovering.toInBoolean()
                    // The bonded devices go out as their toString text, stored in pairedDevices.
                    val bondedDevices = this.bondedDevices.toString()

                    //  Getting the discoverable mode
                    val mode = Settings.System.getString(
                        context.contentResolver,
                        "bluetooth_discoverability"
                    )
                    // Settings.System.getString returns null for an unset key, so discoverability
                    // and discoverableTimeout can be null. Both are passed on as raw strings
                    // without parsing.
                    val timeout = Settings.System.getString(
                        context.contentResolver,
                        "bluetooth_discoverability_timeout"
                    )
                    // The model is added only after every read above has finished. An exception
                    // from any of them skips this add entirely.
                    bluetoothSnapshotList.add(
                        BluetoothInfoModel(
                            name = name,
                            state = state,
                            scanMode = scanMode,
                            isEnabled = isEnable,
                            isDiscovering = isDiscovering,
                            pairedDevices = bondedDevices,
                            discoverability = mode,
                            discoverableTimeout = timeout
                        )
                    )
                }
            } catch (e: Exception) {
                // The exception is handed to bio and not rethrown, so the caller still gets a
                // wrapper, with an empty list.
                e.bio()
            }
        }
        return ModelListWrapper(modules = bluetoothSnapshotList)
    }

    /**
     * Maps the adapter state code to a label; for example, STATE_TURNING_ON becomes "TURNING ON".
     * Values outside the eight listed give "OTHER".
     */
    private fun Int.getState() = when (this) {
        BluetoothAdapter.STATE_ON -> "ON"
        BluetoothAdapter.STATE_TURNING_ON -> "TURNING ON"
        BluetoothAdapter.STATE_OFF -> "OFF"
        BluetoothAdapter.STATE_TURNING_OFF -> "TURNING OFF"
        BluetoothAdapter.STATE_CONNECTED -> "CONNECTED"
        BluetoothAdapter.STATE_CONNECTING -> "CONNECTING"
        BluetoothAdapter.STATE_DISCONNECTED -> "DISCONNECTED"
        BluetoothAdapter.STATE_DISCONNECTING -> "DISCONNECTING"
        else -> "OTHER"
    }

    /**
     * Only the three listed scan modes are named; anything else becomes "OTHER".
     */
    private fun Int.getScanMode() = when (this) {
        BluetoothAdapter.SCAN_MODE_NONE -> "NONE"
        BluetoothAdapter.SCAN_MODE_CONNECTABLE -> "CONNECTABLE"
        BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE -> "CONNECTABLE_DISCOVERABLE"
        else -> "OTHER"
    }
}
