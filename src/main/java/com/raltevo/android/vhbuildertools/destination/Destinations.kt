package com.raltevo.android.vhbuildertools.destination

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** The navigation frame's types under the names this package's callers import. */
typealias ComposableDestination = com.raltevo.android.vhbuildertools.navigation.ComposableDestination
typealias NavDestinationRoute = com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute

@Composable
fun ScreenScaffold(be: NavBackStackEntry, content: @Composable (PaddingValues) -> Unit) =
    com.raltevo.android.vhbuildertools.navigation.ScreenScaffold(be, content)

/** The host's ViewModelStoreOwner under the name the screens read it by. */
val LocalScreenViewModelStoreOwner get() = com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
