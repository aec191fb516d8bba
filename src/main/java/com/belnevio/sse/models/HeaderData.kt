/*
 * Gson maps the JSON keys antiReplay and crypto onto the two immutable header parts that this data
 * class pairs.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class HeaderData(
    @SerializedName("antiReplay")
    val headerDataAntiReplay: HeaderDataAntiReplay,
    @SerializedName("crypto") val headerDataCrypto: HeaderDataCrypto
) {

    /**
     * Companion values are shared by all instances and can be changed at runtime, unlike the
     * read-only header fields.
     */
    companion object {
        var guardResult = 0
        var guardStep = 1
        var guardLimit = 86

        var guardModulus = 2

        fun constFiftyFive(): Int {
            return 55
        }

        fun constOne(): Int {
            return 1
        }

    }
}
