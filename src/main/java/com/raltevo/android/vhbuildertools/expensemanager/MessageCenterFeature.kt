/*
 * Defines a navigation destination that shows the message inbox as web content inside the screen
 * scaffold.
 */
package com.raltevo.android.vhbuildertools.expensemanager

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold
import com.gallazo.authentication.webview.renderVanMoWebContent

class MessageCenterFeature : ComposableDestination {

    /**
     * The companion object serves as the route, so every instance shares one route string.
     */
    override val destination: NavDestinationRoute = Companion

    /**
     * The getter rebuilds the URL on every read, so it uses whatever base URL ServiceUrls holds at
     * composition time.
     */
    val inboxUrl: String
        get() = "${ServiceUrls.DocxUrls.baseUrl}/docx/#/inbox"

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) {
            inboxUrl.renderVanMoWebContent()
        }
    }

    companion object : NavDestinationRoute {
        override val route: String = "AuthenticationFeature/MessageCenter"
    }
}
