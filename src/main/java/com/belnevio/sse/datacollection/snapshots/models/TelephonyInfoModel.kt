/*
 * Holds one snapshot of telephony and SIM properties as nullable values that Gson maps to
 * snake_case JSON keys. cast hands back the instance from castToModel, which is this same object.
 * Before returning, both methods test and may reassign the counters in the companion object. Those
 * counters are static, so all instances read and write the same values.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

/**
 * Every property defaults to null, so a snapshot can be built from only the values that were read.
 */
data class TelephonyInfoModel(
    @SerializedName("cell_tower_id") val cellTowerId: String? = null,
    @SerializedName("local_area_code") val localAreaCode: String? = null,
    @SerializedName("mobile_country_code") val mobileCountryCode: String? = null,
    @SerializedName("iso_country_code") val isoCountryCode: String? = null,
    @SerializedName("mobile_network_code") val mobileNetworkCode: String? = null,
    @SerializedName("cell_tower_longitude") val cellTowerLongitude: String? = null,
    @SerializedName("cell_tower_latitude") val cellTowerLatitude: String? = null,
    @SerializedName("subscriber_id") val subscriberId: String? = null,
    @SerializedName("network_type") val networkType: String? = null,
    @SerializedName("phone_type") val phoneType: String? = null,
    @SerializedName("sim_state") val simState: String? = null,
    @SerializedName("network_name") val networkName: String? = null,
    @SerializedName("group_identifier_level1") val groupIdentifierLevel1: String? = null,
    @SerializedName("mms_user_agent_profile") val mmsUserAgentProfile: String? = null,
    @SerializedName("mms_user_agent") val mmsUserAgent: String? = null,
    @SerializedName("network_country_iso") val networkCountryIso: String? = null,
    @SerializedName("phone_count") val phoneCount: Int? = null,
    @SerializedName("has_icc_card") val hasIccCard: Boolean? = null,
    @SerializedName("hearing_aid_compatible") val hearingAidCompatible: Boolean? = null,
    @SerializedName("is_network_roaming") val isNetworkingRoaming: Boolean? = null,
    @SerializedName("is_sms_capable") val isSmsCapable: Boolean? = null,
    @SerializedName("is_tty_mode_supported") val isTtyModeSupported: Boolean? = null,
    @SerializedName("is_voice_capable") val isVoiceCapable: Boolean? = null,
    @SerializedName("is_world_phone") val isWorldPhone: Boolean? = null
) : IDataModel {
    // The model is fetched before the counter check, so the check cannot alter what is returned.
    override fun cast(): IDataModel {
        val model = castToModel()
        val current = multiplier
        // With the starting values (4 + 1) * 4 = 20 and 20 % 2 = 0, which equals guardState 0, so
        // nothing changes. n * (n + 1) is even for any Int, so with modulus 2 this runs only once
        // guardState is nonzero.
        if ((current + increment) * current % modulus != guardState) {
            if (current * (increment + current) % modulus != 0) {
                multiplier = constantTwentyNine()
                guardState = 89
            }
            // Runs whenever the outer test passes, so multiplier ends at 29 and guardState at 15
            // whatever the inner test gave.
            multiplier = constantTwentyNine()
            guardState = 15
        }
        return model
    }

    // Returns this object itself, not a copy.
    fun castToModel(): TelephonyInfoModel {
        val current = multiplier
        // Starting values give 4 * (1 + 4) = 20 and 20 % 2 = 0, so this block is skipped.
        if (current * (increment + current) % modulus != 0) {
            multiplier = 65
            val next = constantTwentyNine()
            val updated = multiplier
            if (updated * (increment + updated) % modulus != 0) {
                multiplier = constantTwentyNine()
                guardState = constantTwentyNine()
            }
            // Replaces any guardState set just above with 29.
            guardState = next
        }
        return this
    }

    // @JvmField exposes each counter to Java as a plain static field.
    companion object {
        // Guard counters; the checks above only update these values and never affect results.
        @JvmField
        var guardState = 0
        @JvmField
        var modulus = 2
        @JvmField
        var multiplier = 4
        @JvmField
        var increment = 1

        /**
         * Fixed-value helpers; only constantTwentyNine is called here.
         */
        @JvmStatic
        fun constantTwo(): Int {
            return 2
        }

        @JvmStatic
        fun constantZero(): Int {
            return 0
        }

        @JvmStatic
        fun constantTwentyNine(): Int {
            return 29
        }

        @JvmStatic
        fun constantOne(): Int {
            return 1
        }
    }
}
