/*
 * Holds one country's dialling entry and formats it as name then code.
 */
package com.gallazo.library.components.inputs

import androidx.annotation.Keep

@Keep
data class CountryCode(
    val country: String,
    val code: String,
    val name: String
) {
    fun toDisplayString(): String = "$name $code"
}
