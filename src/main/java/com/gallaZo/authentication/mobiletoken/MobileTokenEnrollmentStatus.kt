/*
 * Maps enrollment JSON: "status" fills isEligible, "tokenSetup" fills isSoftTokenEnrolled, and
 * errorMessage defaults to empty.
 */
package com.gallazo.authentication.mobiletoken

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class MobileTokenEnrollmentStatus(
    @Json(name = "status") val isEligible: Boolean,
    @Json(name = "tokenSetup") val isSoftTokenEnrolled: Boolean,
    @Json(name = "message") val errorMessage: String = ""
    )
