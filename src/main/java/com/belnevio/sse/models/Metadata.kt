/*
 * Gson-serializable payload of device and SDK details, where each property's SerializedName fixes
 * its JSON key, so renaming a Kotlin property leaves the wire format unchanged.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

/**
 * Open so MetadataWithSku can add a key; all properties are mutable, only sdk_version is non-null
 * text, and emulator_score serializes as 0 when unset.
 */
open class Metadata(
    @SerializedName("build_protection")
    var build_protection: String? = null,

    @SerializedName("emulator_score")
    var emulator_score: Int = 0,

    @SerializedName("emulator_name")
    var emulator_name: String? = null,

    @SerializedName("sdk_version")
    var sdk_version: String = "Android-MME-10.4.0",

    @SerializedName("inauthenticate_sdk_version")
    var inauthenticate_sdk_version: String? = "Android-INAUTHENTICATE-2.1.0",

    @SerializedName("pid")
    var pid: Array<NameValuePair>? = null,

    @SerializedName("device_info")
    var device_info: Array<NameValuePair>? = null,

    @SerializedName("transaction_id")
    var transactionId: String? = null,

    @SerializedName("instruction_set_impact")
    var instructionSetImpact: DisabledLogs? = null,

    @SerializedName("local_log_config")
    var localLogConfig: List<String>? = null,

    @SerializedName("api_stats")
    var apiStats: List<NameValuePair>? = null
)
