/*
 * Holds one immutable snapshot of device identifiers, Wi-Fi MAC and P2P addresses, Wi-Fi, GPS and
 * cell location readings, camera and screen figures, boot and factory-reset markers and a
 * mock-location flag, shaped for Gson. Each property is written under the JSON key in its
 * @SerializedName, which can differ from the property name: for example, androidId is written as
 * "ia_id_1". Every parameter has a default, so a caller can fill only the values it read. Unset
 * MAC fields then hold "02:00:00:00:00:00", counts and sizes hold 0, mockLocation holds false and
 * the rest hold null.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

/**
 * This data model provides a serializable access to various Spoof History Data elements.
 */
data class SpoofHistoryModel(
    @SerializedName("wifi_mac_1") val wifiMac1: String = "02:00:00:00:00:00",
    @SerializedName("wifi_mac_2") val wifiMac2: String = "02:00:00:00:00:00",
    @SerializedName("wifi_mac_3") val wifiMac3: String = "02:00:00:00:00:00",
    @SerializedName("wifi_mac_4") val wifiMac4: String = "02:00:00:00:00:00",
    @SerializedName("wifi_mac_5") val wifiMac5: String = "02:00:00:00:00:00",
    @SerializedName("location_wifi_latitude") val locationWifiLatitude: String? = null,
    @SerializedName("location_wifi_longitude") val locationWifiLongitude: String? = null,
    @SerializedName("location_gps_latitude") val locationGpsLatitude: String? = null,
    @SerializedName("location_gps_longitude") val locationGpsLongitude: String? = null,
    @SerializedName("location_cell_latitude_cdma")
    val locationCellLatitudeCdma: String? = null,
    @SerializedName("location_cell_longitude_cdma")
    val locationCellLongitudeCdma: String? = null,
    @SerializedName("location_cellid_gsm") val locationCellIdGsm: String? = null,
    @SerializedName("location_areacode_gsm") val locationAreaCodeGsm: String? = null,
    @SerializedName("num_cameras") val numCameras: Int = 0,
    @SerializedName("screen_size_width") val screenSizeWidth: Int = 0,
    @SerializedName("screen_size_height") val screenSizeHeight: Int = 0,
    @SerializedName("boot_id") val bootId: String? = null,
    @SerializedName("factory_reset_time") val factoryResetTime: String? = null,
    @SerializedName("p2p_address_1") val p2pAddress1: String? = null,
    @SerializedName("p2p_address_2") val p2pAddress2: String? = null,
    @SerializedName("p2p_address_3") val p2pAddress3: String? = null,
    @SerializedName("p2p_address_4") val p2pAddress4: String? = null,
    @SerializedName("resilient") val resilientId: String? = null,
    @SerializedName("mock_location") val mockLocation: Boolean = false,
    @SerializedName("ia_id_1") val androidId: String? = null,
    @SerializedName("ia_id_2") val advertisingId: String? = null,
    @SerializedName("ia_id_3") val gsfId: String? = null,
    @SerializedName("device_id_1") val drmId: String? = null
) : IDataModel {

    // Meets the IDataModel contract by passing on castSelf, so it returns this same instance typed
    // as the interface, not a copy.
    override fun cast(): IDataModel {
        return castSelf()
    }

    // Returns this instance with its concrete type, so callers can read the fields without casting
    // down from IDataModel.
    fun castSelf(): SpoofHistoryModel {
        return this
    }
}
