/*
 * Holds one MFE's entitled flag and its entitlement names, empty by default.
 */
package com.gallazo.authentication.experience

import androidx.annotation.Keep

@Keep
data class MfeEntitlements(
    val entitled: Boolean,
    val userEntitlements: List<String> = emptyList()
)
