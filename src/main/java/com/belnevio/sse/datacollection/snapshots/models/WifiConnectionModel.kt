/*
 * Holds one snapshot of a device's Wi-Fi connection and adapter capabilities as a
 * Gson-serializable value that implements IDataModel. Every property is read-only and defaults to
 * null except macAddress, so a model can be built from any subset of readings. Equality, hashing
 * and toString are written out by hand over all fourteen properties in declaration order, so
 * adding a property means updating all three.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

data class WifiConnectionModel(
    @SerializedName("ip")
    val ipAddress: String? = null,
    @SerializedName("linkspeed")
    val linkSpeed: String? = null,
    @SerializedName("macaddr")
    val macAddress: String = "02:00:00:00:00:00",
    @SerializedName("networkid")
    val networkId: String? = null,
    val rssi: String? = null,
    val ssid: String? = null,
    @SerializedName("is_5ghz_band_supported")
    val is5GhzBandSupported: Boolean? = null,
    @SerializedName("is_device_to_ap_rtt_supported")
    val deviceToApRttSupported: Boolean? = null,
    @SerializedName("is_enhanced_power_reporting_supported")
    val enhancedPowerReportingSupported: Boolean? = null,
    @SerializedName("is_p2p_supported")
    val p2pSupported: Boolean? = null,
    @SerializedName("is_preferred_network_offload_supported")
    val preferredNetworkOffloadSupported: Boolean? = null,
    @SerializedName("is_scan_always_available")
    val scanAlwaysAvailable: Boolean? = null,
    @SerializedName("is_tdls_supported")
    val tdlsSupported: Boolean? = null,
    @SerializedName("is_active_network_metered")
    val isActNetworkMetered: Boolean? = null
) : IDataModel {

    /**
     * Returns this same instance, typed as WifiConnectionModel, with no copy made.
     */
    override fun cast(): WifiConnectionModel {
        return this
    }

    override fun equals(other: Any?): Boolean {
        // The identity check short-circuits, and then anything that is not a WifiConnectionModel,
        // null included, is unequal.
        if (this === other) return true
        if (other !is WifiConnectionModel) return false

        // Each property is compared with ==, so two nulls match and the first property that
        // differs returns false.
        if (ipAddress != other.ipAddress) return false
        if (linkSpeed != other.linkSpeed) return false
        if (macAddress != other.macAddress) return false
        if (networkId != other.networkId) return false
        if (rssi != other.rssi) return false
        if (ssid != other.ssid) return false
        if (is5GhzBandSupported != other.is5GhzBandSupported) return false
        if (deviceToApRttSupported != other.deviceToApRttSupported) return false
        if (enhancedPowerReportingSupported != other.enhancedPowerReportingSupported) return false
        if (p2pSupported != other.p2pSupported) return false
        if (preferredNetworkOffloadSupported != other.preferredNetworkOffloadSupported) return false
        if (scanAlwaysAvailable != other.scanAlwaysAvailable) return false
        if (tdlsSupported != other.tdlsSupported) return false
        if (isActNetworkMetered != other.isActNetworkMetered) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same properties as equals, with null counted as 0, so equal models hash alike.
        // With every nullable null and macAddress hashing to h, the result stays 0 through
        // linkSpeed and becomes h. It is then multiplied by 31 for each of the eleven later
        // properties, giving h·31^11 with Int overflow wrapping.
        var result = ipAddress?.hashCode() ?: 0
        result = 31 * result + (linkSpeed?.hashCode() ?: 0)
        // macAddress is non-null, so it needs no null fallback.
        result = 31 * result + macAddress.hashCode()
        result = 31 * result + (networkId?.hashCode() ?: 0)
        result = 31 * result + (rssi?.hashCode() ?: 0)
        result = 31 * result + (ssid?.hashCode() ?: 0)
        result = 31 * result + (is5GhzBandSupported?.hashCode() ?: 0)
        result = 31 * result + (deviceToApRttSupported?.hashCode() ?: 0)
        result = 31 * result + (enhancedPowerReportingSupported?.hashCode() ?: 0)
        result = 31 * result + (p2pSupported?.hashCode() ?: 0)
        result = 31 * result + (preferredNetworkOffloadSupported?.hashCode() ?: 0)
        result = 31 * result + (scanAlwaysAvailable?.hashCode() ?: 0)
        result = 31 * result + (tdlsSupported?.hashCode() ?: 0)
        result = 31 * result + (isActNetworkMetered?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Lists every property in declaration order, and null values print as the text null.
        return "WifiConnectionModel(ipAddress=$ipAddress, linkSpeed=$linkSpeed, macAddress=$macAddress, networkId=$networkId, " +
                "rssi=$rssi, ssid=$ssid, " +
                "is5GhzBandSupported=$is5GhzBandSupported, deviceToApRttSupported=$deviceToApRttSupported, " +
                "enhancedPowerReportingSupported=$enhancedPowerReportingSupported, p2pSupported=$p2pSupported, " +
                "preferredNetworkOffloadSupported=$preferredNetworkOffloadSupported, scanAlwaysAvailable=$scanAlwaysAvailable, " +
                "tdlsSupported=$tdlsSupported, " +
                "isActNetworkMetered=$isActNetworkMetered)"
    }
}
