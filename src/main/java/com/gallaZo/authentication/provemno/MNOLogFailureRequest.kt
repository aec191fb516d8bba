/*
 * Holds four nullable string fields, all defaulting to null, that describe a failure to be logged.
 */
package com.gallazo.authentication.provemno

import androidx.annotation.Keep

@Keep
data class MNOLogFailureRequest(
    var eventID: String? = null,
    var errorCode: String? = null,
    var mnoShortCode: String? = null,
    var errorDescription: String? = null
)
