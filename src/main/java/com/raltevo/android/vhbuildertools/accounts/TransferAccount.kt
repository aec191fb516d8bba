package com.raltevo.android.vhbuildertools.accounts

/** The transfer account under the name the create-transfer screen reads. */
typealias TransferAccount = com.raltevo.android.vhbuildertools.model.Account
