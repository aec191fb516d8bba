package com.raltevo.android.vhbuildertools.securevalidation

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.B2.w
import com.raltevo.android.vhbuildertools.screens.ComposableDestination
import com.raltevo.android.vhbuildertools.screens.NavDestinationRoute
import com.raltevo.android.vhbuildertools.screens.ScreenScaffold

internal class ValidateCodeScreen : ComposableDestination {

    /**
     * routeName keys this screen for navigation, and the same companion object is returned as its
     * destination.
     */
    companion object : NavDestinationRoute {
        override val route = "SecureValidation/ValidateCode"
    }

    override val destination = Companion

    @Composable
    override fun Content(be: w) {
        ScreenScaffold(be) { SVEnterCode() }
    }

}
