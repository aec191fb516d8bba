package com.raltevo.android.vhbuildertools.destinations

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** The navigation frame's types under the names this package's callers import. */
typealias ComposableDestination = com.raltevo.android.vhbuildertools.navigation.ComposableDestination
typealias NavDestinationRoute = com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute

@Composable
fun ScreenScaffold(be: NavBackStackEntry, content: @Composable (PaddingValues) -> Unit) =
    com.raltevo.android.vhbuildertools.navigation.ScreenScaffold(be, content)

/** A screen known by a name and its route (the developer console's). */
interface NavScreen

interface NavScreenRoute {
    fun getScreenName(): String
    fun getScreenRoute(): String
}
