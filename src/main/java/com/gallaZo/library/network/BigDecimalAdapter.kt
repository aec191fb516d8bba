/*
 * Moshi adapter mapping JSON strings to BigDecimal and back; a non-numeric string throws
 * NumberFormatException.
 */
package com.gallazo.library.network

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

class BigDecimalAdapter {
    @FromJson
    fun fromJson(string: String) = string.toBigDecimal()

    @ToJson
    fun toJson(value: BigDecimal) = value.toString()
}
