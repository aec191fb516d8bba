package com.raltevo.android.vhbuildertools.webview

import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.feature.registerFeature
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A web address routed by WebViewScreenRouter opens the web view screen that WebViewFeature adds, on that address. */
@RunWith(RobolectricTestRunner::class)
class WebViewScreenRouterTest {
    @Test
    fun routedUrlOpensTheWebViewScreenOnThatUrl() {
        val nav = NavHostController(ApplicationProvider.getApplicationContext()).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "Home") {
                composable("Home") {}
                registerFeature(WebViewFeature())
            }
        }
        val url = "http://127.0.0.1:9/portal/payments?id=7&view=all"
        nav.navigate(WebViewScreenRouter().routeUrl(url))

        val entry = nav.currentBackStackEntry!!
        assertEquals(VanMoWebViewScreen.route, entry.destination.route)
        assertEquals(url, entry.arguments?.getString("url"))

        // A content link that is not a web address is a route already.
        assertEquals("Home", WebUrls.resolve("Home"))
        assertEquals(WebViewScreenRouter().routeUrl(url), WebUrls.resolve(url))
    }
}
