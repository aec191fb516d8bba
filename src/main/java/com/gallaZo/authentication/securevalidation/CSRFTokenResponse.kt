/*
 * Pairs a token string with a status string, and neither field is nullable.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

@Keep
data class CSRFTokenResponse(
    val csrfToken: String,
    val status: String
)
