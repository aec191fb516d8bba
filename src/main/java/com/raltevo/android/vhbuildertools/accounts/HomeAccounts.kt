package com.raltevo.android.vhbuildertools.accounts

import com.gallazo.vanmo.cashAccounts.data.Cash

/** The accounts the home call lists: the cash accounts first, then the credit account numbers. */
data class HomeAccounts(
    val firstAccounts: List<Cash> = emptyList(),
    val secondAccounts: List<String> = emptyList(),
)
