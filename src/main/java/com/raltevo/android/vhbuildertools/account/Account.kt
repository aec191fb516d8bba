package com.raltevo.android.vhbuildertools.account

/** The transfer account under the name the account list screens read. */
typealias Account = com.raltevo.android.vhbuildertools.model.Account
