package com.raltevo.android.vhbuildertools.theme

/**
 * Supplies one complete ThemeColors set; ThemeManager holds a single provider at a time.
 */
interface ThemeColorsProvider {
    val colors: ThemeColors

    /** The same set under the name the dialogs read it by. */
    val core: ThemeColors get() = colors

    companion object {
        /** The provider a ThemeManager starts with. */
        val Default: ThemeColorsProvider get() = DefaultThemeProvider
    }
}

/** The provider's colour set under the name the screens read it by. */
fun ThemeColorsProvider.getColors(): ThemeColors = colors
