package com.raltevo.android.vhbuildertools.devconsole2

import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute

private const val route = "DevConsole/main"

class DevConsoleRoute: ComposableDestination {
    /**
     * The route lives on the companion, so no DevConsoleRoute instance is needed to read it.
     */
    companion object: NavDestinationRoute {
        override fun getRoute(): String = route
    }
}
