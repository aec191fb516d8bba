/*
 * Registers the developer console as a named navigation screen whose route comes from
 * DevConsoleRoute, so both use one route string.
 */
package com.raltevo.android.vhbuildertools.devconsole2

import com.raltevo.android.vhbuildertools.destinations.NavScreen
import com.raltevo.android.vhbuildertools.destinations.NavScreenRoute

private const val screenName = "DevConsole"
private val screenRoute: String = DevConsoleRoute.route

class DevConsoleScreen: NavScreen {
    companion object: NavScreenRoute {
        override fun getScreenName(): String = screenName
        override fun getScreenRoute(): String = screenRoute
    }
}
