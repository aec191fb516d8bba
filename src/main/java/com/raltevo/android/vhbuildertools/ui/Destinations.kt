package com.raltevo.android.vhbuildertools.ui

/** The navigation frame's types under the names this package's callers import. */
typealias ComposableDestination = com.raltevo.android.vhbuildertools.navigation.ComposableDestination
typealias NavDestinationRoute = com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
