/*
 * Entitlement reply with an overall flag, per-key MfeEntitlement entries in mfes and optional
 * CustomProps; Kotlin calls that omit the lists or map get empty ones.
 */
package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep

@Keep
data class EntitlementsResponse(
    val status: Boolean,
    val entitled: Boolean,
    val userEntitlements: List<String> = emptyList(),
    val mfes: Map<String, MfeEntitlement> = emptyMap(),
    val customProps: CustomProps?
) {
    /**
     * Entry stored under each mfes key, with the same defaulted list as the top level.
     */
    @Keep
    data class MfeEntitlement(
        val entitled: Boolean,
        val userEntitlements: List<String> = emptyList()
    )

    @Keep
    data class CustomProps(
        val l2AuthRequired: Boolean
    )
}
