package com.gallazo.vanmo.cashAccounts.data

import androidx.annotation.Keep

/**
 * The account summary service's answer for the home and summary calls: the user's cash accounts
 * and the numbers of the credit accounts, with the service's status text.
 */
@Keep
data class GetAccountsModel(
    val accounts: Accounts? = null,
    val message: String? = null,
    val status: String? = null
)
