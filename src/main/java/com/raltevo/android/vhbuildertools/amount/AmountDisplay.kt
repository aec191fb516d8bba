package com.raltevo.android.vhbuildertools.amount

/** The cash account view model under the name the details' list items and retry steps hold it by. */
typealias AmountDisplay = CashAccountViewModel
