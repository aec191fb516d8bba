package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry

/** A route of the app's NavHost: its pattern and arguments. */
interface NavDestinationRoute {
    val route: String
    val arguments: List<NamedNavArgument> get() = emptyList()

    /** The route under the name the tabs read it by. */
    val destination: String get() = route
}

/** A screen the NavHost shows at its destination's route. */
interface ComposableDestination {
    /** The screen's route; a screen gives it under this name or as [screenInfo]. */
    val destination: NavDestinationRoute get() = screenInfo
    val screenInfo: NavDestinationRoute get() = destination

    @Composable
    fun Content(be: NavBackStackEntry)
}

/** The frame every destination's content is drawn in; content gets the frame's padding. */
@Composable
fun ScreenScaffold(be: NavBackStackEntry, content: @Composable (PaddingValues) -> Unit) {
    Scaffold { padding -> content(padding) }
}

/** The owner of view models shared by the host's screens (the host activity's). */
val LocalNavViewModelStoreOwner: ProvidableCompositionLocal<ViewModelStoreOwner> =
    staticCompositionLocalOf { error("no host ViewModelStoreOwner provided") }

/** The host activity's ViewModelStoreOwner under the name the sign-on screen reads. */
val LocalActivityViewModelStoreOwner: ProvidableCompositionLocal<ViewModelStoreOwner>
    get() = LocalNavViewModelStoreOwner
