/*
 * Registers the contact-selection step as a navigation destination on route
 * SecureValidation/SendCode. It renders SecureValidationContacts inside the shared screen
 * scaffold.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold

class SelectContactScreen : ComposableDestination {

    /**
     * The destination is the companion object, so the route is the same for every instance and can
     * be read without one.
     */
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) =
        ScreenScaffold(be, content = SelectContactComposables.selectContactScreenLambda)

    companion object : NavDestinationRoute {
        private val routeName = "SecureValidation/SendCode"

        override val route: String
            get() = routeName
    }
}
