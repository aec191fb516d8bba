package com.raltevo.android.vhbuildertools.q8

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.SurfaceColors
import com.raltevo.android.vhbuildertools.theme.ThemeColors
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.raltevo.android.vhbuildertools.theme.ThemeManager
import com.raltevo.android.vhbuildertools.theme.color

// The theme under the short names SplashActivity reads it by (ThemeLocals = t, ColorPalette = d).

typealias d = com.raltevo.android.vhbuildertools.theme.ColorPalette

/** The theme's composition local: a().current is the theme manager of the screen being composed. */
object t {
    fun a(): Local = Local

    object Local {
        val current: Theme
            @Composable @ReadOnlyComposable get() = Theme(LocalThemeManager.current)
    }

    class Theme(private val manager: ThemeManager) {
        /** The material colour scheme of the current theme. */
        @Composable
        fun c(): ColorScheme = manager.getMaterialColorScheme()

        /** The current theme as state. */
        @Composable
        fun d(): State<ThemeColorsProvider> = manager.getThemeState()
    }
}

/** The theme's colours. */
fun ThemeColorsProvider.a(): ThemeColors = colors

/** The surface colours. */
fun ThemeColors.h(): SurfaceColors = surface

/** The second surface colour (the palette's plain background). */
fun SurfaceColors.b(): Color = surface1.color
