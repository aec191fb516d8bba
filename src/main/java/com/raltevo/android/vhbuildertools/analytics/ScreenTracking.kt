package com.raltevo.android.vhbuildertools.analytics

import androidx.compose.runtime.Composable
import com.gallazo.library.logging.AnalyticsScreenType
import com.raltevo.android.vhbuildertools.logging2.LogManager

/** Screen-view tracking under the names the analytics callers import. */
@Composable
fun TrackScreenView(title: String, screenId: String, screenType: AnalyticsScreenType) =
    com.raltevo.android.vhbuildertools.logging2.TrackScreenView(title, screenId, screenType)

@Composable
fun logScreenView(title: String, screenName: String, screenType: AnalyticsScreenType) =
    com.raltevo.android.vhbuildertools.logging2.TrackScreenView(title, screenName, screenType)

/** Screen-view tracking with the screen's name as its title. */
@Composable
fun TrackScreen(screenName: String, screenType: AnalyticsScreenType) =
    com.raltevo.android.vhbuildertools.logging2.TrackScreenView(screenName, screenName, screenType)

/** Logs a page load (a screen shown) outside composition, e.g. from an effect. */
fun glassboxLogEvent(logManager: LogManager, title: String, screenName: String, screenType: String) =
    logManager.logPageLoad(screenName, title, screenType)
