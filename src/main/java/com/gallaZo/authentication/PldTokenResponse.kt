/*
 * Token reply carrying an error code, a message and a private nested data object that only
 * pldToken reads.
 */
package com.gallazo.authentication

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class PldTokenResponse(
    @Json(name = "error_code")
    val errorCode: Int = 0,
    @Json(name = "error_message")
    val errorMessage: String? = null,
    @Json(name = "data")
    private val data: PldData? = null
) {
    /**
     * Null when data or its token is null.
     */
    val pldToken: String?
        get() = data?.token
}
