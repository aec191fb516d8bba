package com.gallazo.authentication.nativetokenvalidation.network

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from renaming or removing these constants, including ones never
 * referenced directly.
 */
@Keep
enum class TokenStatus {
    // This is the happy path
    SUCCESSFULLY_COMPLETED,

    // These are progress states
    RSA_PIN_SETUP_REQUIRED,
    RSA_REAUTHENTICATION_REQUIRED,
    RSA_REVALIDATION_REQUIRED,

    // Known errors in the response.
    RSA_TOKEN_VALIDATION_FAILED,
    RSA_REAUTHENTICATION_FAILED,
    RSA_REVALIDATION_FAILED,
    RSA_PIN_SETUP_FAILED,
    ERROR,
    MAX_ATTEMPTS_EXCEEDED
}
