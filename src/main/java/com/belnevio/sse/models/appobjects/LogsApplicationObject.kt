/*
 * Holds a log upload payload of named model lists plus identifiers, collection time and SDK
 * version, and Gson serializes it under the snake_case field names with type defaulting to
 * "aggregate_log".
 */
package com.belnevio.sse.models.appobjects

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.models.IApplicationObject

/**
 * Callers must supply data and logCollectionTime, since they have no defaults. A default Gson
 * instance leaves null optional fields out of the JSON but still writes the empty permId and
 * devicePid strings.
 */
data class LogsApplicationObject(
    override var type: String = "aggregate_log",
    val data: Map<String, ModelListWrapper<*>>,
    @SerializedName("perm_id")
    @Deprecated("We hardcode this to empty string, server does not require it so we should remove it")
    val permId: String = "",
    @SerializedName("device_pid")
    @Deprecated("We hardcode this to empty string, server does not require it so we should remove it")
    val devicePid: String = "",
    @SerializedName("transaction_id")
    val transactionId: String? = null,
    @SerializedName("checked_at")
    val checkedAt: String? = null,
    @SerializedName("sdk_version")
    val sdkVersion: String = "Android-MME-10.4.0",
    @SerializedName("ia_id_3")
    val iaId3: String? = null,
    @SerializedName("log_collection_time_seconds")
    val logCollectionTime: Float
) : IApplicationObject
