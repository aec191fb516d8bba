package com.raltevo.android.vhbuildertools.webview

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.gallazo.authentication.webview.renderVanMoWebContent
import java.net.URLEncoder

/** The signed-on web pages (the VanMo web tabs) at the URL their route carries. */
class VanMoWebViewScreen : ComposableDestination {

    companion object Route : NavDestinationRoute {
        private const val URL_PLACEHOLDER = "{url}"
        override val route = "VanMoWebViewScreen?url=$URL_PLACEHOLDER"
        override val arguments = listOf(
            navArgument("url") {
                type = NavType.StringType
            },
        )

        /** The url is encoded so that its own query stays out of this route's. */
        fun buildRoute(url: String) = route.replace(URL_PLACEHOLDER, URLEncoder.encode(url, "UTF-8"))
    }

    override val destination = Route

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val url = be.arguments?.getString("url") ?: ""
        ScreenScaffold(be) {
            url.renderVanMoWebContent()
        }
    }
}
