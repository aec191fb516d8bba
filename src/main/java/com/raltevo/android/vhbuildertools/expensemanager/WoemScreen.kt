/*
 * Defines a navigable screen that renders a new WoemWidget inside ScreenScaffold, with its route
 * and title held on the companion object.
 */
package com.raltevo.android.vhbuildertools.expensemanager

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.experience.ComposableDestination
import com.raltevo.android.vhbuildertools.experience.NavDestinationRoute
import com.raltevo.android.vhbuildertools.experience.ScreenScaffold

class WoemScreen : ComposableDestination {

    override val screenInfo = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) {
            // A new widget instance is built each time this block recomposes; the widget shown
            // holds no state.
            WoemWidget().Content(Modifier)
        }
    }

    // The companion itself serves as this screen's route information.
    companion object : NavDestinationRoute {
        override val route: String = "HomeFeature/CEOM"
        val title: String = "Acme® Expense Manager"
        /**
         * Computed alias that returns title on every read.
         */
        val TITLE: String get() = title
    }
}
