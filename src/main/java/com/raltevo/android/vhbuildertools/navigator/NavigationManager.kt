package com.raltevo.android.vhbuildertools.navigator

/** The app's navigator under the name this package's callers import. */
typealias NavigationManager = com.raltevo.android.vhbuildertools.navigation.NavigationManager
