package com.raltevo.android.vhbuildertools.theme

import androidx.compose.runtime.Composable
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

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun <T> collectThemeAsState(): E1<T> = getThemeState() as E1<T>

    @Composable
    fun textButtonColor(enabled: Boolean): Color = Color(linkColor(enabled).toULong())

    @Composable
    fun buttonTextColor(enabled: Boolean): Color = textButtonColor(enabled)

    @Composable
    fun textColor(enabled: Boolean): Color = Color(
        (if (enabled) getThemeState().value.colors.text.primary else getThemeState().value.colors.text.disabled).toULong()
    )

    @Composable
    fun getTextFieldColors(style: TextFieldStyle = TextFieldStyle.Default): p1 = textFieldColors()

    /**
     * 颜色-链接
     */
    @Composable
    fun linkColor(isEnable: Boolean): Long {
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
    fun primaryButtonColors(): com.raltevo.android.vhbuildertools.Z.l {
        val buttons = getThemeState().value.colors.buttons
        val button = buttons.primary
        return com.raltevo.android.vhbuildertools.Z.m.b(
            button.background,
            button.text,
            getThemeState().value.colors.text.disabled,
            buttons.disabled
        )
    }

    /**
     * Unlike primary, the secondary button's text holds its own default, so .default is read here.
     */
    @Composable
    fun secondaryButtonColors(): com.raltevo.android.vhbuildertools.Z.l {
        val buttons = getThemeState().value.colors.buttons
        val button = buttons.secondary
        return com.raltevo.android.vhbuildertools.Z.m.b(
            button.background,
            button.text.default,
            getThemeState().value.colors.text.disabled,
            buttons.disabled
        )
    }

    @Composable
    fun textFieldColors(): p1 = with(getThemeState().value.colors) {
        q1.d(
            focusedTextColor = text.primary,
            unfocusedTextColor = text.primary,
            disabledTextColor = text.disabled,
            focusedContainerColor = forms.input.focused,
            unfocusedContainerColor = forms.input.default,
            disabledContainerColor = forms.input.default,
            errorContainerColor = forms.input.default,
            focusedIndicatorColor = forms.line.focused,
            disabledIndicatorColor = forms.line.disabled,
            errorIndicatorColor = forms.line.error,
            errorTrailingIconColor = icons.surface.error,
            focusedLabelColor = text.tertiary,
            unfocusedLabelColor = text.tertiary,
            errorLabelColor = text.error,
            focusedPlaceholderColor = text.tertiary,
            unfocusedPlaceholderColor = text.tertiary,
            focusedSupportingTextColor = 0L
        )
    }

    @Composable
    fun getMaterialColorScheme(): A {
        return h(
            primary = getThemeState().value.colors.text.primary,
            background = getThemeState().value.colors.surface.surface0,
            surface = getThemeState().value.colors.surface.surface0
        )
    }
}
