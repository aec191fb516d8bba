package com.gallazo.authentication.mobiletoken

import androidx.annotation.Keep

/**
 * The device's soft-token enrolment in DeviceEnrollments, beside FingerprintEnrolled.
 */
@Keep
data class SoftTokenEnrollment(
    val userEnrolled: Boolean,
)
