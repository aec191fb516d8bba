/*
 * Holds overall entitlement flags and codes, plus per-name entries keyed by string.
 */
package com.gallazo.vanmo.accountsHome.data

import androidx.annotation.Keep

@Keep
internal data class Entitlements(
	val status: Boolean = false,
	val entitled: Boolean = false,
	val userEntitlements: List<String> = emptyList(),
	val mfes: Map<String, MfeEntitlements> = emptyMap())
{
	/**
	 * A missing name gives an empty list rather than null.
	 */
	@SuppressWarnings("unused")
	fun getMfeEntitlements(name: String) =
		mfes[name]?.userEntitlements ?: emptyList()
}
