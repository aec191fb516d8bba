/*
 * Response status parsed by Moshi: the JSON key "status" fills isSuccess, and missing strings
 * default to empty.
 */
package com.gallazo.library.network

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class Status(
    @Json(name = "status")
    val isSuccess: Boolean,
    val statusCode: String = "",
    val subCode: String = "",
    val message: String = ""
)
