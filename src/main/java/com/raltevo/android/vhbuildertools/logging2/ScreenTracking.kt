package com.raltevo.android.vhbuildertools.logging2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import com.gallazo.library.logging.AnalyticsScreenType

/**
 * Logs a page load for a screen once when it enters the composition (again when its id changes).
 */
@Composable
fun trackScreenView(screenTitle: String, screenName: String, screenType: String) {
    val logManager = LocalLogManager.current
    LaunchedEffect(screenName, screenTitle) {
        logManager.logPageLoad(screenName, screenTitle, screenType)
    }
}

/** The same screen tracking with the screen type as its enum. */
@Composable
fun TrackScreenView(title: String, screenId: String, screenType: AnalyticsScreenType) =
    trackScreenView(title, screenId, screenType.name)

/**
 * The analytics local under the names screens use: AnalyticsLocal.current is the LogManager, and
 * AnalyticsLocal(title, id, type) tracks a screen view.
 */
object AnalyticsLocal {
    val current: LogManager
        @Composable get() = LocalLogManager.current

    fun getLocal(): ProvidableCompositionLocal<LogManager> = LocalLogManager

    @Composable
    operator fun invoke(title: String, screenId: String, screenType: AnalyticsScreenType) =
        TrackScreenView(title, screenId, screenType)
}
