/*
 * A type and a detail text, both defaulting to empty strings.
 */
package com.gallazo.authentication

import androidx.annotation.Keep

@Keep
data class Message(val type: String = "", val detail: String = "")
