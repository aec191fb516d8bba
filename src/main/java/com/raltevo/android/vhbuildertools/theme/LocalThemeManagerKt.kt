/*
 * Holds ThemeManager's composition local; each ThemeManager constructor assigns it, and reading it
 * earlier throws.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.runtime.ProvidableCompositionLocal

lateinit var LocalThemeManager: ProvidableCompositionLocal<ThemeManager>
