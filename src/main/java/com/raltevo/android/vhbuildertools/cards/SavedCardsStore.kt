package com.raltevo.android.vhbuildertools.cards

/** The saved-cards store under the name this package's callers import. */
typealias SavedCardsStore = com.raltevo.android.vhbuildertools.store.SavedCardsStore
