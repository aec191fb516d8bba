package com.raltevo.android.vhbuildertools.domain

import com.gallazo.vanmo.transfers.data.Entitlement

/** The user's part in a pending transfer: who made it, an admin of the group, or someone who only sees it. */
enum class TransferRole { CREATOR, ADMIN, VIEWER }

/** The entitlements the app knows among the names the entitlement service returns; others are dropped. */
fun List<String>.toEntitlements(): Set<Entitlement> =
    mapNotNull { name -> Entitlement.entries.firstOrNull { it.name == name } }.toSet()
