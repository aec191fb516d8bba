package com.raltevo.android.vhbuildertools.transfers

/** The transfer account under the name the account lookups read. */
typealias TransferItem = com.raltevo.android.vhbuildertools.model.Account
