package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.B2.NavBackStackEntry
import com.raltevo.android.vhbuildertools.f8.ComposableDestination
import com.raltevo.android.vhbuildertools.f8.NavDestinationRoute

class ServiceRequestScreen: ComposableDestination {

    companion object : NavDestinationRoute {
        private const val ROUTE = "ServiceRequestScreen"

        override val route: String
            get() = ROUTE
    }

    /**
     * Every instance shares the companion as its definition, so the route is always the same fixed
     * constant.
     */
    override val screenDef: NavDestinationRoute = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ServiceRequestContent()
    }


}
