/*
 * Holds entitlement flags, entitlement names and per-MFE entries, and lets two results be merged
 * with the plus operator.
 */
package com.gallazo.authentication.experience

import androidx.annotation.Keep

@Keep
data class Entitlements(
    val status: Boolean = false,
    val entitled: Boolean = false,
    val userEntitlements: List<String> = emptyList(),
    val mfes: Map<String, MfeEntitlements> = emptyMap()
) {
    /**
     * Keeps this object's status and entitled, appends other's names after these with duplicates
     * kept, and on a shared map key takes other's entry.
     */
    operator fun plus(other: Entitlements): Entitlements {
        return this.copy(
            userEntitlements = this.userEntitlements + other.userEntitlements,
            mfes = this.mfes + other.mfes
        )
    }
}
