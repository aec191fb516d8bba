package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

/**
 * [IDataModel] to store the Bluetooth adapter configuration.
 *
 * @property name [propName]
 * @property address serialized under its field name
 * @property state [propState]
 * @property scanMode [propScanMode]
 * @property isEnabled [propEnabled]
 * @property isDiscovering [propDiscovering]
 * @property pairedDevices [propBluetoothPair]
 * @property discoverability [propAccessibility]
 * @property discoverableTimeout [propAccessibilityTime]
 */
internal data class BluetoothInfoModel(

    @SerializedName(propName)
    val name: String,

    @Deprecated("This is never collected anymore, see if we can remove it")
    val address: String? = null,

    @SerializedName(propState)
    val state: String,

    @SerializedName(propScanMode)
    val scanMode: String,

    @SerializedName(propEnabled)
    val isEnabled: String,

    @SerializedName(propDiscovering)
    val isDiscovering: String,

    @SerializedName(propBluetoothPair)
    val pairedDevices: String?,

    @SerializedName(propAccessibility)
    val discoverability: String?,

    @SerializedName(propAccessibilityTime)
    val discoverableTimeout: String?
) : IDataModel {

    /**
     * Returns this same instance, typed as BluetoothInfoModel rather than IDataModel.
     */
    override fun cast(): BluetoothInfoModel = this

    /**
     * The keys must stay compile-time constants because annotation arguments require them.
     */
    companion object {

        /**
         * These strings are the JSON keys Gson writes for each annotated property, so changing one
         * renames that field in the serialized output. The address property has no annotation, so
         * it is keyed by its own name.
         */
        private const val propName = "name"
        private const val propState = "state"
        private const val propScanMode = "scan_mode"
        private const val propEnabled = "is_enabled"
        private const val propDiscovering = "is_discovering"
        private const val propBluetoothPair = "paired_devices"
        private const val propAccessibility = "bluetooth_discoverability"
        private const val propAccessibilityTime = "bluetooth_discoverability_timeout"
    }
}
