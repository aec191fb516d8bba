/*
 * Holds a callback identifier, referer and an sv token defaulting empty.
 */
package com.gallazo.authentication.webview

import androidx.annotation.Keep

@Keep
data class SvCallback(
    val callbackIdentifier: String,
    val referer: String,
    val svToken: String = ""
)
