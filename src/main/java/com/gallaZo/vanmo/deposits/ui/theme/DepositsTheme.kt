package com.gallazo.vanmo.deposits.ui.theme

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider

/** The colours the deposit's screens draw with: the app theme's current provider. */
@Composable
fun themeColors(): ThemeColorsProvider = LocalThemeManager.current.getThemeState().value
