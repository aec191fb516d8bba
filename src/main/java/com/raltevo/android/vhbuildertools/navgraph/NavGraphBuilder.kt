package com.raltevo.android.vhbuildertools.navgraph

/** androidx.navigation.NavGraphBuilder under this package's name. */
typealias NavGraphBuilder = androidx.navigation.NavGraphBuilder
