package com.raltevo.android.vhbuildertools.theme

/**
 * Supplies one complete ThemeColors set; ThemeManager holds a single provider at a time.
 */
interface ThemeColorsProvider {
    val colors: ThemeColors

    companion object {
        /** The provider a ThemeManager starts with. */
        val Default: ThemeColorsProvider get() = DefaultThemeProvider
    }
}
