package com.gallaZo.vantage

import android.app.Application
import com.raltevo.android.vhbuildertools.depositdetails.DepositsFeature
import com.raltevo.android.vhbuildertools.accounts.AccountsFeature
import com.raltevo.android.vhbuildertools.auth.AuthenticationFeature
import com.raltevo.android.vhbuildertools.devconsole2.DevConsoleFeature
import com.raltevo.android.vhbuildertools.di.AppFrame
import com.raltevo.android.vhbuildertools.environment.Environment2
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.logging2.LogConfig
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.messagecenter.MessageCenterFeature
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionExpiryWatcher
import com.raltevo.android.vhbuildertools.webview.WebViewFeature
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/** The app's Application: the root of the Hilt graph; starts the frame (session, theme, logging). */
@HiltAndroidApp(Application::class)
class VantageApp : Hilt_VantageApp() {
    @Inject lateinit var environment: Environment2
    @Inject lateinit var logManager: LogManager
    @Inject lateinit var logConfig: LogConfig
    @Inject lateinit var expiryWatcher: SessionExpiryWatcher
    @Inject lateinit var navigationManager: NavigationManager

    override fun onCreate() {
        super.onCreate()
        AppFrame.start(this, environment, logManager, logConfig, expiryWatcher)
        // The features the host lists (their destinations, widgets and tabs), one line each.
        // AuthenticationFeature comes first: a later feature's widget under the same key wins.
        FeatureRegistry.register(
            AuthenticationFeature(DevConsoleFeature.opener(environment, navigationManager)),
            DepositsFeature(),
            MessageCenterFeature(),
            com.raltevo.android.vhbuildertools.home.HomeFeature(),
            WebViewFeature(),
            AccountsFeature(),
            com.gallazo.vanmo.transfers.TransfersFeature(this),
            com.raltevo.android.vhbuildertools.profile2.ProfileFeature(),
            DevConsoleFeature(),
        )
    }
}
