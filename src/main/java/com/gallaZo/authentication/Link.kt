/*
 * Holds one target URL, which defaults to an empty string.
 */
package com.gallazo.authentication

import androidx.annotation.Keep

@Keep
data class Link(val targetUrl: String = "")
