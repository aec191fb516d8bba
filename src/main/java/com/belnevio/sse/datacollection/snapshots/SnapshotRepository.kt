/*
 * Maps each Snapshots constant to the singleton ISnapshot object that serves it, gives every such
 * object as one list, and turns a client log name back into its Snapshots constant. The mapping in
 * get and the list in getAll are kept apart, so a new snapshot has to be added to both.
 */
package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.ISnapshotRepository
import com.belnevio.sse.datacollection.snapshots.finance.AppDataUsageSnapshot
import com.belnevio.sse.datacollection.snapshots.finance.AppInstallationInfoSnapshot
import com.belnevio.sse.datacollection.snapshots.finance.ManifestSeveritySnapshot

/**
 * A repository that hosts an instance of every
 * [ISnapshot] implementation for client access. To add a snapshot add
 * it to [Snapshots] and also register it in this repository.
 */
internal object SnapshotRepository : ISnapshotRepository {
    override operator fun get(snapshot: Snapshots): ISnapshot {
        // The when has no else branch, so a new Snapshots constant stops compilation here until it
        // is mapped. Each call returns the same object instance, not a new one.
        return when (snapshot) {
            Snapshots.ACCELEROMETER -> AccelerometerSnapshot
            Snapshots.APP_ACTIVITY -> AppActivitySnapshot
            Snapshots.APP_DATA_USAGE -> AppDataUsageSnapshot
            Snapshots.APP_INSTALLED_LIST -> AppInstallationInfoSnapshot
            Snapshots.AUGMENTED_DEVICE_INFO -> AugmentedDeviceInfoSnapshot
            Snapshots.BATTERY_INFO -> BatterySnapshot
            Snapshots.BLUETOOTH_INFO -> BluetoothSnapshot
            Snapshots.CAMERA_INFO -> CameraSnapshot
            Snapshots.DEVICE_ACCESS -> DeviceAccessSnapshot
            Snapshots.DEVICE_INFO -> DeviceInfoSnapshotFull
            Snapshots.GPS -> GpsSnapshot
            Snapshots.GPS_POLLING -> GpsPollingSnapshot
            Snapshots.GRANTED_PERMISSIONS -> GrantedPermissionsSnapshot
            Snapshots.MALWARE -> MalwareSnapshot
            Snapshots.MANIFEST_SEVERITY -> ManifestSeveritySnapshot
            Snapshots.NETWORK_DATA_USAGE -> NetDataUsageSnapshot
            Snapshots.POWER_MANAGER -> PowerManagerSnapshot
            Snapshots.ROOT -> RootSnapshot
            Snapshots.ROOT_DEEP -> DeepRootSnapshot
            Snapshots.SCREEN -> ScreenInfoSnapshot
            Snapshots.SPOOF_HISTORY -> SpoofHistorySnapshot
            Snapshots.SYSTEM_SETTINGS -> SystemSettingsSnapshot
            Snapshots.TELEPHONY_INFO -> TelephonyInfoSnapshot
            Snapshots.WHITEBOX_POLICY -> WhiteboxPolicySnapshot
            Snapshots.WIFI_CONNECTION -> WifiConnectionSnapshot
            Snapshots.WIFI_NEIGHBORS -> WifiNeighborsSnapshot
        }
    }

    /**
     * Nothing checks this list against Snapshots or against get, so an entry missing here compiles
     * without error. Its order is the order written here, which differs from get in that
     * SpoofHistorySnapshot comes before ScreenInfoSnapshot.
     */
    override fun getAll(): List<ISnapshot> {
        return listOf(AccelerometerSnapshot,
                AppActivitySnapshot,
                AppDataUsageSnapshot,
                AppInstallationInfoSnapshot,
                AugmentedDeviceInfoSnapshot,
                BatterySnapshot,
                BluetoothSnapshot,
                CameraSnapshot,
                DeviceAccessSnapshot,
                DeviceInfoSnapshotFull,
                GpsSnapshot,
                GpsPollingSnapshot,
                GrantedPermissionsSnapshot,
                MalwareSnapshot,
                ManifestSeveritySnapshot,
                NetDataUsageSnapshot,
                PowerManagerSnapshot,
                RootSnapshot,
                DeepRootSnapshot,
                SpoofHistorySnapshot,
                ScreenInfoSnapshot,
                SystemSettingsSnapshot,
                TelephonyInfoSnapshot,
                WhiteboxPolicySnapshot,
                WifiConnectionSnapshot,
                WifiNeighborsSnapshot)
    }

    override fun snapshotFromClientName(clientName: String): Snapshots? {
        // Scans the constants in declaration order and returns the first whose clientLogName
        // equals clientName exactly, with case counted. If two constants share a name, the earlier
        // one wins. An unknown name, including an empty string that matches no constant, returns
        // null.
        return Snapshots.values().firstOrNull {
            it.clientLogName == clientName
        }
    }
}
