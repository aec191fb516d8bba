package com.raltevo.android.vhbuildertools.store

/**
 * What the credit card screens remember for the session: which retries were already offered (the
 * card list, one card's balances, one account's details) and whether the home list may offer one.
 * init() starts it afresh when a session begins.
 */
class SavedCardsStore private constructor() {
    var savedCardsEnabled: Boolean = true
    /** The home card list still offers its try again. */
    var flag: Boolean = true
    val cardListRetryKeys: MutableSet<String> = mutableSetOf()
    val balanceRetryKeys: MutableSet<String> = mutableSetOf()
    private val retried: MutableSet<String> = mutableSetOf()

    fun retriedAccounts(): MutableSet<String> = retried

    fun init() {
        flag = true
        cardListRetryKeys.clear()
        balanceRetryKeys.clear()
        retried.clear()
    }

    companion object {
        private val instance = SavedCardsStore()

        @JvmStatic
        fun getInstance(): SavedCardsStore = instance
    }
}
