package com.raltevo.android.vhbuildertools.signoff

import androidx.navigation.NavOptionsBuilder
import com.raltevo.android.vhbuildertools.navigator.NavigationManager

// Navigates to the destination route, popping the back stack up to the pop-up route.
fun NavigationManager.navigateToRoute() {
    // Throws when destinationRoute is null instead of skipping navigation.
    val route = routes.destinationRoute!!
    navigate(route) {
        navigateToDefaultRoute(this)
    }
}

private fun NavigationManager.navigateToDefaultRoute(builder: NavOptionsBuilder) {
    // Keeps popUpToRoute itself on the stack.
    builder.popUpTo(routes.popUpToRoute)
}

/** The sign-off navigation under the name its callers call. */
object SignOffNavigator {
    fun navigateToRoute(navigationManager: NavigationManager) = navigationManager.navigateToRoute()

    fun navigateToDefaultRoute(navigationManager: NavigationManager) = navigationManager.navigateToRoute()
}
