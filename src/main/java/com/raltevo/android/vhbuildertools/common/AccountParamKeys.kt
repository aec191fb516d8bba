package com.raltevo.android.vhbuildertools.common

/** The accounts' analytics keys under the name this package's callers import. */
typealias AccountParamKeys = com.raltevo.android.vhbuildertools.analytics.AccountParamKeys
