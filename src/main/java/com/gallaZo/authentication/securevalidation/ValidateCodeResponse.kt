/*
 * Holds a single integer status code as an immutable value.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

@Keep
data class ValidateCodeResponse(val statusCode: Int)
