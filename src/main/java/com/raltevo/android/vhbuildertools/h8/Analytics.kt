package com.raltevo.android.vhbuildertools.h8

import androidx.compose.runtime.Composable
import com.gallazo.library.logging.AnalyticsScreenType
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.logging2.TrackScreenView

// The analytics calls under the short names SplashActivity imports (AnalyticsLocal = b, logError = n).

/** Tracks the screen view of the screen being composed. */
@Composable
fun b(title: String, screenId: String, screenType: AnalyticsScreenType) = TrackScreenView(title, screenId, screenType)

/** LogManager.logError. */
fun LogManager.n(tag: String, message: String?, throwable: Throwable?) = logError(tag, message, throwable)
