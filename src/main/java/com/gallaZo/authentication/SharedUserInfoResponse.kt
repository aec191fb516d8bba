/*
 * Company and user identifiers returned with a boolean status flag.
 */
package com.gallazo.authentication

import androidx.annotation.Keep

@Keep
data class SharedUserInfoResponse(
    val companyId: String,
    val userId: String,
    val status: Boolean
)
