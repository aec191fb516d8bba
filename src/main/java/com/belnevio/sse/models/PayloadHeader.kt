/*
 * Gson-mapped header holding data and digest strings; Kotlin construction without gzip sets it
 * false.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

internal data class PayloadHeader(
    @SerializedName("data")
    var data: String,
    @SerializedName("digest")
    var digest: String,
    @SerializedName("gzip")
    var gzip: Boolean = false
)
