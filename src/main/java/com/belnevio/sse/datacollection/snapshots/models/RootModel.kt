/*
 * Holds one root-status snapshot whose properties Gson maps to snake_case JSON keys, and hands it
 * back as its concrete type through IDataModel.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

/**
 * Every property defaults to null, so any key missing from the JSON leaves that property null.
 */
data class RootModel(
    @SerializedName("root_status_code")
    val rootStatus: String? = null,
    @SerializedName("root_status_reason_code")
    val rootReasonCode: String? = null,
    @SerializedName("sdk_version")
    val sdkVersion: String? = null,
    @SerializedName("root_version")
    val rootVersion: String? = null,
    @SerializedName("sigfile_version")
    val sigFileVersion: String? = null,
    @SerializedName("root_list")
    val rootList: List<String>? = null
) : IDataModel {

    /**
     * Returns this same instance, typed as RootModel.
     */
    override fun cast(): RootModel = this
}
