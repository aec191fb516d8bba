package com.raltevo.android.vhbuildertools.theme

import androidx.compose.runtime.ProvidableCompositionLocal

/**
 * The names callers pass when they ask ThemeManager for its theme. The app has one theme at a
 * time, so each names only the default.
 */
enum class ThemeType { DEFAULT }

enum class ThemeVariant { Default, DEFAULT, STANDARD }

enum class ThemeStyle { Default }

enum class ThemeFlags { DEFAULT }

enum class TextFieldStyle { Default }

/** The theme state: the current colour provider. */
typealias ThemeState = ThemeColorsProvider
typealias p = ThemeColorsProvider

/** The theme manager under the names the input and kit components read it by. */
val LocalAppTheme: ProvidableCompositionLocal<ThemeManager> get() = LocalThemeManager
val LocalInputTheme: ProvidableCompositionLocal<ThemeManager> get() = LocalThemeManager
