/*
 * Optional token that Moshi maps from the JSON key "token".
 */
package com.gallazo.authentication

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class PldData(
    @Json(name = "token")
    val token: String? = null,
)
