package com.raltevo.android.vhbuildertools.theme

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import com.raltevo.android.vhbuildertools.L9.L
import com.raltevo.android.vhbuildertools.L9.a
import com.raltevo.android.vhbuildertools.L9.b
import com.raltevo.android.vhbuildertools.L9.x
import com.raltevo.android.vhbuildertools.Z.A
import com.raltevo.android.vhbuildertools.Z.h
import com.raltevo.android.vhbuildertools.Z.p1
import com.raltevo.android.vhbuildertools.Z.q1
import com.raltevo.android.vhbuildertools.d0.E1
import com.raltevo.android.vhbuildertools.d0.b
import com.raltevo.android.vhbuildertools.d0.f

/**
 * Holds the current ThemeColorsProvider, starting from DefaultThemeProvider.instance, and turns
 * its colors into Compose color sets.
 */
class ThemeManager {
    companion object {
        /** The flag screens pass to getThemeState; the app has one theme state. */
        val STABLE_FLAG = ThemeFlags.DEFAULT
    }

    private val mutableThemeState: x<ThemeColorsProvider> =
        a(DefaultThemeProvider.instance)
    /**
     * Built once at construction from themeState; getThemeState reads through it while setTheme
     * writes themeState.
     */
    private val themeStateFlow: L<ThemeColorsProvider> = mutableThemeState.b()

    /**
     * Assigning here makes the composition local default to the most recently constructed manager;
     * any read before the first construction throws, since it is lateinit.
     */
    init {
        // Every new manager becomes the default value of the composition local.
        LocalThemeManager = f { this }
    }

    @Composable
    fun getThemeState(): E1<ThemeColorsProvider> {
        return themeStateFlow.b()
    }

    /** The same state as callers ask for it by theme variant; there is one theme state. */
    @Composable
    fun getThemeState(variant: Any?): E1<ThemeColorsProvider> = getThemeState()

    fun setTheme(theme: ThemeColorsProvider) {
        mutableThemeState.value = theme
    }

    // The other names callers read the current theme by; all give the one state above.
    @get:JvmName("themeStateValue")
    val themeState: L<ThemeColorsProvider> get() = themeStateFlow
    @get:JvmName("colorsValue")
    val colors: L<ThemeColorsProvider> get() = themeStateFlow
    val themeColorsProvider: L<ThemeColorsProvider> get() = themeStateFlow

    @Composable
    fun themeState(vararg variant: Any?): E1<ThemeColorsProvider> = getThemeState()

    @Composable
    fun currentTheme(): E1<ThemeColorsProvider> = getThemeState()

    @Composable
    fun collectTheme(vararg variant: Any?): E1<ThemeColorsProvider> = getThemeState()

    @Composable
    fun getColors(): E1<ThemeColorsProvider> = getThemeState()

    @Composable
    fun colorTheme(): E1<ThemeColorsProvider> = getThemeState()

    @Composable
    fun themeAsState(): E1<ThemeColorsProvider> = getThemeState()

    /** The current colour set itself, as the input fields read it. */
    @Composable
    fun colors(): State<ThemeColors> = rememberUpdatedState(getThemeState().value.colors)

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun <T> collectThemeAsState(): E1<T> = getThemeState() as E1<T>

    @Composable
    fun textButtonColor(enabled: Boolean): Color = linkColor(enabled)

    @Composable
    fun buttonTextColor(enabled: Boolean): Color = textButtonColor(enabled)

    @Composable
    fun textColor(enabled: Boolean): Color =
        if (enabled) getThemeState().value.colors.text.primary else getThemeState().value.colors.text.disabled

    @Composable
    fun getTextFieldColors(style: TextFieldStyle = TextFieldStyle.Default): p1 = textFieldColors()

    /**
     * 颜色-链接
     */
    @Composable
    fun linkColor(isEnable: Boolean): Color {
        return if (isEnable) {
            getThemeState().value.colors.text.link.default
        } else {
            getThemeState().value.colors.text.link.disabled
        }
    }

    /**
     * Disabled content comes from text.disabled and the disabled container from buttons.disabled,
     * the same pair secondaryButtonColors uses.
     */
    @Composable
    fun primaryButtonColors(): ButtonColors {
        val buttons = getThemeState().value.colors.buttons
        val button = buttons.primary
        return ButtonDefaults.buttonColors(
            containerColor = button.background.color,
            contentColor = button.text.color,
            disabledContentColor = getThemeState().value.colors.text.disabled.color,
            disabledContainerColor = buttons.disabled.color
        )
    }

    /** Outlined buttons (dialog buttons): no fill, primary text colour. */
    val outlinedButtonColors: ButtonColors
        @Composable get() = ButtonDefaults.outlinedButtonColors(contentColor = getThemeState().value.colors.text.primary.color)

    /**
     * Unlike primary, the secondary button's text holds its own default, so .default is read here.
     */
    @Composable
    fun secondaryButtonColors(): ButtonColors {
        val buttons = getThemeState().value.colors.buttons
        val button = buttons.secondary
        return ButtonDefaults.buttonColors(
            containerColor = button.background.color,
            contentColor = button.text.default.color,
            disabledContentColor = getThemeState().value.colors.text.disabled.color,
            disabledContainerColor = buttons.disabled.color
        )
    }

    @Composable
    fun textFieldColors(): p1 = with(getThemeState().value.colors) {
        q1.d(
            focusedTextColor = text.primary.color,
            unfocusedTextColor = text.primary.color,
            disabledTextColor = text.disabled.color,
            focusedContainerColor = forms.input.focus.color,
            unfocusedContainerColor = forms.input.default.color,
            disabledContainerColor = forms.input.default.color,
            errorContainerColor = forms.input.default.color,
            focusedIndicatorColor = forms.line.focus.color,
            disabledIndicatorColor = forms.line.disabled.color,
            errorIndicatorColor = forms.line.error.color,
            errorTrailingIconColor = icons.surface.error.color,
            focusedLabelColor = text.tertiary.color,
            unfocusedLabelColor = text.tertiary.color,
            errorLabelColor = text.error.color,
            focusedPlaceholderColor = text.tertiary.color,
            unfocusedPlaceholderColor = text.tertiary.color,
            focusedSupportingTextColor = 0L.color
        )
    }

    @Composable
    fun getMaterialColorScheme(): A {
        return h(
            primary = getThemeState().value.colors.text.primary.color,
            background = getThemeState().value.colors.surface.surface0.color,
            surface = getThemeState().value.colors.surface.surface0.color
        )
    }
}

/** A palette value (a packed colour) as a Compose Color. */
val Long.color: Color get() = Color(toULong())

/** A theme colour that is already a Compose Color (the text colours), read the same way. */
val Color.color: Color get() = this
