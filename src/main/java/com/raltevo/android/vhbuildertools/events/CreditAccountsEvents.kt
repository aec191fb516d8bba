package com.raltevo.android.vhbuildertools.events

/** The page and action names the credit accounts' retry events carry. */
object CreditAccountsEvents {
    const val homePage = "credit_cards_home"
    const val homeAction = "credit_cards_home_retry"
    const val viewAllPage = "credit_cards_view_all"
    const val viewAllAction = "credit_cards_view_all_retry"
}
