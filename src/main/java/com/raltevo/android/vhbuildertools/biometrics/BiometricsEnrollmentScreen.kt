package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.ui.ComposableDestination
import com.raltevo.android.vhbuildertools.ui.NavDestinationRoute

class BiometricsEnrollmentScreen : ComposableDestination {
    override val destinationRoute = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        BiometricsEnrollment(be)
    }

    companion object : NavDestinationRoute {

        private val svTokenKey = "svToken"
        private val routePattern = "Authentication/BiometricsEnrollment/{$svTokenKey}"
        override val route get() = routePattern

        /**
         * Throws if svToken is absent, because the route declares it as a required path segment.
         */
        fun svToken(be: NavBackStackEntry) = be.arguments?.getString(svTokenKey)!!

        /**
         * The token is inserted unencoded, so it must not contain "/", "?" or "#".
         */
        fun fillToken(svToken: String) = route.replace("{$svTokenKey}", svToken)
    }
}
