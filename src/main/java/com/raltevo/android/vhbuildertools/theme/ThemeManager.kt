/*
 * Keeps the app's current colour provider in a MutableStateFlow that starts with
 * DefaultThemeProvider.instance; setTheme replaces it, and composables read it through
 * getThemeState, which collects the flow as Compose State so that readers recompose when it
 * changes. The many other accessors return that same flow or state under other names. The colour
 * helpers read the current provider's ThemeColors and map its values through the .color extensions
 * at the end into Material 3 button, text field and colour scheme objects. Building a manager also
 * makes it the default that LocalThemeManager supplies.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ThemeManager {
    companion object {
        /** The flag screens pass to getThemeState; the app has one theme state. */
        val STABLE_FLAG = ThemeFlags.DEFAULT
    }

    /**
     * The one mutable theme slot starts with a provider, so readers never see an empty state.
     * Setting a provider equal to the current one emits nothing, because StateFlow skips values
     * equal to its current one.
     */
    private val mutableThemeState: MutableStateFlow<ThemeColorsProvider> =
        MutableStateFlow(DefaultThemeProvider.instance)
    /**
     * The read-only view handed to callers, so the theme can only change through setTheme.
     */
    private val themeStateFlow: StateFlow<ThemeColorsProvider> = mutableThemeState.asStateFlow()

    /**
     * This assignment is also what initialises the lateinit LocalThemeManager, so reading that
     * local before any manager is built throws.
     */
    init {
        // Every new manager becomes the default value of the composition local.
        LocalThemeManager = staticCompositionLocalOf { this }
    }

    /**
     * collectAsState takes the flow's current value as its starting state, so the first frame
     * already shows the current theme, and it keeps collecting while the caller stays in
     * composition.
     */
    @Composable
    fun getThemeState(): State<ThemeColorsProvider> {
        return themeStateFlow.collectAsState()
    }

    /** The same state as callers ask for it by theme variant; there is one theme state. */
    @Composable
    fun getThemeState(variant: Any?): State<ThemeColorsProvider> = getThemeState()

    /**
     * Setting the value of a MutableStateFlow is thread-safe, so this may be called from any
     * thread; collectors then get the new provider and recompose.
     */
    fun setTheme(theme: ThemeColorsProvider) {
        mutableThemeState.value = theme
    }

    // The other names callers read the current theme by; all give the one state above.
    @get:JvmName("themeStateValue")
    val themeState: StateFlow<ThemeColorsProvider> get() = themeStateFlow
    /**
     * The JvmName keeps this getter's JVM name apart from the getColors() function below, which
     * has the same name and no parameters.
     */
    @get:JvmName("colorsValue")
    val colors: StateFlow<ThemeColorsProvider> get() = themeStateFlow
    val themeColorsProvider: StateFlow<ThemeColorsProvider> get() = themeStateFlow

    /**
     * Any variant arguments are ignored; the result is always the one theme state.
     */
    @Composable
    fun themeState(vararg variant: Any?): State<ThemeColorsProvider> = getThemeState()

    @Composable
    fun currentTheme(): State<ThemeColorsProvider> = getThemeState()

    @Composable
    fun collectTheme(vararg variant: Any?): State<ThemeColorsProvider> = getThemeState()

    @Composable
    fun getColors(): State<ThemeColorsProvider> = getThemeState()

    @Composable
    fun colorTheme(): State<ThemeColorsProvider> = getThemeState()

    @Composable
    fun themeAsState(): State<ThemeColorsProvider> = getThemeState()

    /** The current colour set itself, as the input fields read it. */
    @Composable
    fun colors(): State<ThemeColors> = rememberUpdatedState(getThemeState().value.colors)

    /**
     * The cast is unchecked and only reinterprets the State, so T must be ThemeColorsProvider or a
     * supertype of it; otherwise the ClassCastException appears where the caller reads value.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun <T> collectThemeAsState(): State<T> = getThemeState() as State<T>

    /**
     * buttonTextColor calls textButtonColor, which calls linkColor, so text buttons take the link
     * colours: default when enabled, disabled otherwise.
     */
    @Composable
    fun textButtonColor(enabled: Boolean): Color = linkColor(enabled)

    @Composable
    fun buttonTextColor(enabled: Boolean): Color = textButtonColor(enabled)

    @Composable
    fun textColor(enabled: Boolean): Color =
        if (enabled) getThemeState().value.colors.text.primary else getThemeState().value.colors.text.disabled

    /**
     * style is ignored; every style gets the same textFieldColors().
     */
    @Composable
    fun getTextFieldColors(style: TextFieldStyle = TextFieldStyle.Default): TextFieldColors = textFieldColors()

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
     * When the button is disabled, its content takes the shared disabled text colour and its
     * container takes buttons.disabled, so neither keeps the primary button's own colours.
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
        /**
         * Only the content colour is set; the container and disabled colours keep ButtonDefaults'
         * outlined defaults.
         */
        @Composable get() = ButtonDefaults.outlinedButtonColors(contentColor = getThemeState().value.colors.text.primary.color)

    @Composable
    fun secondaryButtonColors(): ButtonColors {
        // Same as primaryButtonColors, except that the secondary text is read through its default
        // entry.
        val buttons = getThemeState().value.colors.buttons
        val button = buttons.secondary
        return ButtonDefaults.buttonColors(
            containerColor = button.background.color,
            contentColor = button.text.default.color,
            disabledContentColor = getThemeState().value.colors.text.disabled.color,
            disabledContainerColor = buttons.disabled.color
        )
    }

    /**
     * Colours not named here keep TextFieldDefaults' values. The disabled and error containers
     * reuse the default input fill, so only focus changes the field's background.
     */
    @Composable
    fun textFieldColors(): TextFieldColors = with(getThemeState().value.colors) {
        TextFieldDefaults.colors(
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

    /**
     * Only primary, background and surface are set, and background and surface are both surface0;
     * every other role keeps lightColorScheme's defaults.
     */
    @Composable
    fun getMaterialColorScheme(): ColorScheme {
        return lightColorScheme(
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
