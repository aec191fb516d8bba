package com.raltevo.android.vhbuildertools.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The one navigator of the app: screens and view models navigate through it, and it drives the
 * host's NavController once the host attaches it. routes names where a reset (sign-off, sign-on
 * again) goes: destinationRoute, with the back stack popped to popUpToRoute.
 */
@Singleton
class NavigationManager @Inject constructor() {
    /** Where a reset of the navigation goes. */
    data class Routes(val destinationRoute: String? = null, val popUpToRoute: String = "")

    private var navController: NavHostController? = null
    var routes: Routes = Routes()

    /** Called by the host once its NavHost is built; startRoute is where resets go. */
    fun attach(controller: NavHostController, startRoute: String) {
        navController = controller
        routes = Routes(destinationRoute = startRoute, popUpToRoute = startRoute)
    }

    private val controller: NavHostController
        get() = navController ?: error("NavigationManager used before the host attached its NavController")

    fun navigate(route: String, builder: NavOptionsBuilder.() -> Unit = {}) {
        controller.navigate(route, builder)
    }

    fun navigateTo(route: String) = navigate(route)

    fun popBackStack(): Boolean = controller.popBackStack()

    fun popBackStack(route: String, inclusive: Boolean, saveState: Boolean = false): Boolean =
        controller.popBackStack(route, inclusive, saveState)

    fun navigateBack(): Boolean = popBackStack()
    fun goBack(): Boolean = popBackStack()
    fun navigateUp(): Boolean = controller.navigateUp()

    @get:JvmName("currentBackStackEntryValue")
    val currentBackStackEntry: NavBackStackEntry? get() = controller.currentBackStackEntry
    fun getCurrentBackStackEntry(): NavBackStackEntry? = currentBackStackEntry

    @get:JvmName("previousBackStackEntryValue")
    val previousBackStackEntry: NavBackStackEntry? get() = controller.previousBackStackEntry
    fun getPreviousBackStackEntry(): NavBackStackEntry? = previousBackStackEntry

    fun getBackStackEntry(route: String): NavBackStackEntry = controller.getBackStackEntry(route)

    fun canNavigateBack(): Boolean = previousBackStackEntry != null

    fun isUserSessionActive(): Boolean =
        SessionControllerProvider.defaultInstance.state.value is SessionState.AuthenticatedState

    /** Back to the start (sign-on) route with everything above it popped. */
    fun navigateToAuth() {
        val route = routes.destinationRoute ?: return
        navigate(route) { popUpTo(routes.popUpToRoute) { inclusive = true } }
    }

    // The short names some callers use.
    fun i(route: String, builder: NavOptionsBuilder.() -> Unit = {}) = navigate(route, builder)
    fun j(route: String, builder: NavOptionsBuilder.() -> Unit = {}) = navigate(route, builder)
    fun m(route: String, inclusive: Boolean): Boolean = popBackStack(route, inclusive)
}
