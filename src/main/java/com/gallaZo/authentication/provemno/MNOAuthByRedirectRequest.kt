/*
 * Holds nullable string fields for a redirect-based authentication request, all defaulting to
 * null.
 */
package com.gallazo.authentication.provemno

import androidx.annotation.Keep

@Keep
data class MNOAuthByRedirectRequest(
    var eventID: String? = null,
    var tokenID: String? = null,
    var mnoShortCode: String? = null,
    var ipAddress: String? = null
)
