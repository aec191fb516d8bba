package com.raltevo.android.vhbuildertools.analytics

import androidx.compose.runtime.Composable
import com.gallazo.library.logging.AnalyticsScreenType

/** Screen-view tracking under the names the analytics callers import. */
@Composable
fun TrackScreenView(title: String, screenId: String, screenType: AnalyticsScreenType) =
    com.raltevo.android.vhbuildertools.logging2.TrackScreenView(title, screenId, screenType)

@Composable
fun logScreenView(title: String, screenName: String, screenType: AnalyticsScreenType) =
    com.raltevo.android.vhbuildertools.logging2.TrackScreenView(title, screenName, screenType)
