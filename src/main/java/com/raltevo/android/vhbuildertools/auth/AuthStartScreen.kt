package com.raltevo.android.vhbuildertools.auth

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute

/** AuthenticationFeature's start: the sign-on screen; gotoDevConsole opens the developer console. */
class AuthStartScreen(private val gotoDevConsole: (() -> Unit)?) : ComposableDestination {

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        SignInScreen(gotoDevConsole)
    }

    companion object : NavDestinationRoute {
        override val route: String = "Authentication/SignOn"
    }
}
