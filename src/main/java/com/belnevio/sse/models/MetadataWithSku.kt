/*
 * Adds an app_sku JSON field to Metadata and forwards every other constructor argument to the
 * parent by name, so serialized output carries the shared keys plus app_sku.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

/**
 * These defaults repeat Metadata's, so changing one set without the other makes objects built here
 * differ from plain Metadata ones.
 */
class MetadataWithSku(
    @SerializedName("app_sku")
    val appId: String? = null,

    build_protection: String? = null,

    emulator_score: Int = 0,

    emulator_name: String? = null,

    sdk_version: String = "Android-MME-10.4.0",

    inauthenticate_sdk_version: String? = "Android-INAUTHENTICATE-2.1.0",

    pid: Array<NameValuePair>? = null,

    device_info: Array<NameValuePair>? = null,

    transactionId: String? = null,

    instructionSetImpact: DisabledLogs? = null,

    localLogConfig: List<String>? = null,

    apiStats: List<NameValuePair>? = null
) : Metadata(
    build_protection = build_protection,
    emulator_score = emulator_score,
    emulator_name = emulator_name,
    sdk_version = sdk_version,
    inauthenticate_sdk_version = inauthenticate_sdk_version,
    pid = pid,
    device_info = device_info,
    transactionId = transactionId,
    instructionSetImpact = instructionSetImpact,
    localLogConfig = localLogConfig,
    apiStats = apiStats
)
