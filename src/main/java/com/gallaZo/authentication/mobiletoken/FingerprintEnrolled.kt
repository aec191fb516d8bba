/*
 * Wraps a single flag telling whether the user has enrolled a fingerprint.
 */
package com.gallazo.authentication.mobiletoken

import androidx.annotation.Keep

@Keep
data class FingerprintEnrolled(
    val userEnrolled: Boolean,
)
