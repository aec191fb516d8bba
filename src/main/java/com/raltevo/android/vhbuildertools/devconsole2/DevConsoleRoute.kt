/*
 * Defines the navigation destination that draws the developer console under a fixed route string.
 * Its content collects the developer-console widgets of every registered feature and stacks them
 * in one scrolling column.
 */
package com.raltevo.android.vhbuildertools.devconsole2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.widget.Widget

/**
 * The screen definition also reads this value through DevConsoleRoute.route, so changing it
 * changes the route for both.
 */
private const val devConsoleRoute = "DevConsole/main"

class DevConsoleRoute: ComposableDestination {
    override val destination = Companion

    /** The console: the registered features' developer-console widgets, one under another. */
    @Composable
    override fun Content(be: NavBackStackEntry) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            // Items that are not Widget instances are dropped without notice; order follows the
            // feature registry, then each feature's own list.
            FeatureRegistry.features.flatMap { it.getDevConsoleWidgets() }.filterIsInstance<Widget>()
                .forEach { it.Content(Modifier) }
        }
    }

    companion object: NavDestinationRoute {
        override val route: String = devConsoleRoute
    }
}
