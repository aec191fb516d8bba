/*
 * Holds four mutable, nullable string fields for a request, and each field defaults to null.
 */
package com.gallazo.authentication.provemno

import androidx.annotation.Keep

@Keep
data class MNOStatusAndIdentityRequest(
    var eventID: String? = null,
    var tokenID: String? = null,
    var mobileNumber: String? = null,
    var ewID: String? = null
)
