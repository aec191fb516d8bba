package com.raltevo.android.vhbuildertools.di

import androidx.compose.runtime.staticCompositionLocalOf
import com.raltevo.android.vhbuildertools.navigation.LocalCorrelationId
import android.app.Application
import android.view.accessibility.AccessibilityManager
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.logging2.LogConfig
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionExpiryWatcher
import com.raltevo.android.vhbuildertools.theme.ThemeManager

/** What the app does for the frame when it starts (called from the Application's onCreate). */
object AppFrame {
    fun start(
        app: Application,
        environment: Environment,
        logManager: LogManager,
        logConfig: LogConfig,
        expiryWatcher: SessionExpiryWatcher,
    ) {
        SessionControllerProvider.defaultInstance.initialize(app, environment)
        // Constructing the manager sets LocalThemeManager.
        ThemeManager()
        logManager.initialize(logConfig)
        // The error screens' help footer shows this run's correlation id.
        LocalCorrelationId = staticCompositionLocalOf { logConfig.appCorrelationID }
        app.registerActivityLifecycleCallbacks(logManager)
        app.registerComponentCallbacks(logManager)
        app.getSystemService(AccessibilityManager::class.java)?.addTouchExplorationStateChangeListener(logManager)
        expiryWatcher.start()
    }
}
