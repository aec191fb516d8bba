/*
 * Defines a navigation destination that takes a URL as a route argument and shows it inside a
 * Scaffold through VanMoWebViewWithProgress. The companion Route holds the route pattern with its
 * {url} placeholder and the single string argument. Callers build a concrete route with
 * buildRoute, and Content reads the argument back from the back stack entry.
 */
package com.raltevo.android.vhbuildertools.webview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import androidx.navigation.NavBackStackEntry
import androidx.navigation.navArgument
import java.net.URLEncoder

class UnAuthWebViewScreen : ComposableDestination {

    companion object Route : NavDestinationRoute {
        private const val URL_PLACEHOLDER = "{url}"
        override val route = "UnAuthWebViewScreen?url=$URL_PLACEHOLDER"
        override val arguments = listOf(
            navArgument("url") {
                type = NavType.StringType
            },
        )

        fun buildRoute(url: String) = route.replace(URL_PLACEHOLDER, URLEncoder.encode(url))
    }

    override val destination = Route

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // A missing argument falls back to an empty URL.
        val url = be.arguments?.getString("url") ?: ""

        Scaffold { paddingValues ->
            Column(
                modifier = Modifier.padding(paddingValues).imePadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                VanMoWebViewWithProgress(url = url)
            }
        }
    }
}
