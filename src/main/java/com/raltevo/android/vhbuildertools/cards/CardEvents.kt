package com.raltevo.android.vhbuildertools.cards

import com.raltevo.android.vhbuildertools.logging2.LogManager

/** The credit card home's analytics event: what loaded and what the user tapped, as one event. */
fun LogManager.trackCardEvent(
    networkResponsePasses: Boolean = false,
    numberOfRowsOnHome: Int = 0,
    isSavingCardsError: Boolean = false,
    numberOfCards: Int = 0,
    isViewMore: Boolean = false,
    isViewAll: Boolean = false,
) = logEvent(
    "CreditCardsHome",
    mapOf(
        "outcome" to networkResponsePasses,
        "position" to numberOfRowsOnHome,
        "savedCardsError" to isSavingCardsError,
        "numAccounts" to numberOfCards,
        "viewMore" to isViewMore,
        "viewAll" to isViewAll,
    ),
)
