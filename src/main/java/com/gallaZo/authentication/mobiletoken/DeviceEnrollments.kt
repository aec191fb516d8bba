/*
 * Bundles device enrollments, where an omitted transmitPilot is true and missing softToken or
 * fingerPrint is null.
 */
package com.gallazo.authentication.mobiletoken

import androidx.annotation.Keep

@Keep
data class DeviceEnrollments(
    val transmitPilot: Boolean = true,
    val softToken: SoftTokenEnrollment? = null,
    val fingerPrint: FingerprintEnrolled? = null
)
