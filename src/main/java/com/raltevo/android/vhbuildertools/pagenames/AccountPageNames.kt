package com.raltevo.android.vhbuildertools.pagenames

/** The accounts' page names under the names this package's callers import. */
typealias AccountStrings = com.raltevo.android.vhbuildertools.analytics.AccountStrings
typealias FilterStrings = com.raltevo.android.vhbuildertools.analytics.FilterStrings
