/*
 * A navigation destination under the "Home" route whose scaffold body is whatever
 * HomeScreenComposables.topBarLambda renders for the back stack entry.
 */
package com.raltevo.android.vhbuildertools.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold

class HomeScreen : ComposableDestination {

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) { HomeScreenComposables.topBarLambda(be) }
    }

    companion object : NavDestinationRoute {
        override val route: String = "Home"
    }
}
