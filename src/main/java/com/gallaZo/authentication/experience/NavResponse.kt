/*
 * Holds a navigation response: navigator entries, a status flag, and aaurl and aachild.
 */
package com.gallazo.authentication.experience

import androidx.annotation.Keep

@Keep
data class NavResponse(
    val navigator: List<Navigator> = emptyList(),
    val status: Boolean,
    val aaurl: String,
    val aachild: Boolean
)
