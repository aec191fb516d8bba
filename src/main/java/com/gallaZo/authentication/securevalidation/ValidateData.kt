/*
 * Groups a validation code, a device flag, app, action and transaction ids, a string field and
 * post-action data into one immutable value.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

import com.gallazo.library.stepup.PostActionData

@Keep
data class ValidateData(val validationCode: String,
                        val mobileDevice: Boolean,
                        val cfmData: String,
                        val appId: String,
                        val actionId: String,
                        val postActionData: PostActionData,
                        val transactionId: String)
