/*
 * Immutable network reply; only bbToken and reqUserId are nullable, and every other field, lists
 * and accounts included, is declared non-null.
 */
package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep

@Keep
data class ChangeGroupResponse(
    val bbToken: String?,
    val status: Status,
    val messages: List<String>,
    val reqUserId: String?,
    val defaultActiveList: String,
    val accountGroups: List<String>,
    val timeStamp: String,
    val accounts: Accounts
)
