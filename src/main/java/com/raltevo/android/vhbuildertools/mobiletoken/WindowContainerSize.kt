package com.raltevo.android.vhbuildertools.mobiletoken

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * WindowInfo.containerSize of Compose 1.8 on the build's Compose 1.7 (which lacks it): the
 * window's size in pixels, from the configuration.
 */
val WindowInfo.containerSize: IntSize
    @Composable get() {
        val configuration = LocalConfiguration.current
        val density = LocalDensity.current.density
        return IntSize((configuration.screenWidthDp * density).roundToInt(), (configuration.screenHeightDp * density).roundToInt())
    }
