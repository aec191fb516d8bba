package com.raltevo.android.vhbuildertools.B2

import androidx.navigation.NavArgumentBuilder

// androidx.navigation under shortened names: the types by typealias, the functions by thin
// forwarders.

typealias NavBackStackEntry = androidx.navigation.NavBackStackEntry
typealias w = androidx.navigation.NavBackStackEntry
typealias NamedNavArgument = androidx.navigation.NamedNavArgument
typealias q = androidx.navigation.NamedNavArgument
typealias c0 = androidx.navigation.NavGraphBuilder

fun navArgument(name: String, builder: NavArgumentBuilder.() -> Unit): NamedNavArgument =
    androidx.navigation.navArgument(name, builder)

/** navArgument */
object r {
    @JvmStatic fun a(name: String, builder: NavArgumentBuilder.() -> Unit): NamedNavArgument =
        androidx.navigation.navArgument(name, builder)
}
