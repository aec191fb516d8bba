package com.raltevo.android.vhbuildertools.webview

import androidx.navigation.NavGraphBuilder
import com.raltevo.android.vhbuildertools.feature.FeatureContract
import com.raltevo.android.vhbuildertools.feature.ScreenDestination
import com.raltevo.android.vhbuildertools.feature.addScreen

/** The signed-on web view screen, at the routes that WebViewScreenRouter and WebUrls build. */
class WebViewFeature : FeatureContract {
    override val destination: ScreenDestination = object : ScreenDestination {
        override val name = "WebViewFeature"
        override val startRoute = VanMoWebViewScreen.route
    }

    override fun NavGraphBuilder.registerScreens() {
        addScreen(VanMoWebViewScreen())
    }
}
