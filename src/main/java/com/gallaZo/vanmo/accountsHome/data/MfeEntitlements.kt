/*
 * Per-name entry stored as a value of the entitlements map.
 */
package com.gallazo.vanmo.accountsHome.data

import androidx.annotation.Keep

@Keep
internal data class MfeEntitlements(
	val entitled: Boolean,
	val userEntitlements: List<String> = emptyList())
