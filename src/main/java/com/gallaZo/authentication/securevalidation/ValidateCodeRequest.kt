/*
 * Bundles a validation code, its post-action data and a transaction id into one immutable value.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

import com.gallazo.library.stepup.PostActionData

@Keep
data class ValidateCodeRequest(val validationCode: String,
                               val postActionData: PostActionData,
                               val transactionId: String)
