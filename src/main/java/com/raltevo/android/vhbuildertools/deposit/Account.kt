/*
 * Holds one account's name, number, currency, location pairs, entitlement roles and
 * location-enrollment flag; locations and entitlements default to empty.
 */
package com.raltevo.android.vhbuildertools.deposit

import com.gallazo.vanmo.deposits.data.ui.EntitlementRole

data class Account(
    val name: String,
    val number: String,
    val currency: String,
    val locations: List<IdNamePair> = emptyList(),
    val entitlements: Set<EntitlementRole> = emptySet(),
    val enrolledForLocation: Boolean
)
