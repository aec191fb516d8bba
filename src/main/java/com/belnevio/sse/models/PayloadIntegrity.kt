/*
 * Gson-mapped holder for a payload's signature, its message authentication code and its integrity
 * type.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class PayloadIntegrity(

    @SerializedName("signature")
    var signature: String,

    @SerializedName("messageAuthenticationCode")
    val messageAuthenticationCode: String = "N/A",

    @SerializedName("type")
    var type: String = "signature"
)
