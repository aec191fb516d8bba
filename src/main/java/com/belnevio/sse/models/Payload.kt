/*
 * Gson-mapped envelope holding an encrypted body string alongside its header and integrity
 * objects.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

internal data class Payload (
    @SerializedName("encryptedBody")
    var encryptedBody: String,
    @SerializedName("header")
    var header: PayloadHeader,
    @SerializedName("integrity")
    var integrity: PayloadIntegrity
)
