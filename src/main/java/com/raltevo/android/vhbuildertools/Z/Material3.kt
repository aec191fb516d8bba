package com.raltevo.android.vhbuildertools.Z

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.SheetState
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit

// androidx.compose.material3 under shortened names: the types by typealias, the composables by
// thin forwarders that take the parameters their callers pass.

typealias ButtonColors = androidx.compose.material3.ButtonColors
typealias TextFieldColors = androidx.compose.material3.TextFieldColors
typealias p1 = TextFieldColors
typealias A = ColorScheme
typealias l = androidx.compose.material3.ButtonColors

val LocalTextStyle get() = androidx.compose.material3.LocalTextStyle

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    style: TextStyle = androidx.compose.material3.LocalTextStyle.current
) = androidx.compose.material3.Text(
    text, modifier, color, fontSize, fontWeight = fontWeight, lineHeight = lineHeight, style = style
)

@Composable
fun Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
    style: TextStyle = androidx.compose.material3.LocalTextStyle.current
) = androidx.compose.material3.Text(
    text, modifier, color, fontWeight = fontWeight, inlineContent = inlineContent, style = style
)

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = androidx.compose.material3.ButtonDefaults.buttonColors(),
    border: BorderStroke? = null,
    contentPadding: PaddingValues = androidx.compose.material3.ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit
) = androidx.compose.material3.Button(
    onClick, modifier, enabled, colors = colors, border = border, contentPadding = contentPadding, content = content
)

@Composable
fun TextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = androidx.compose.material3.ButtonDefaults.textButtonColors(),
    contentPadding: PaddingValues = androidx.compose.material3.ButtonDefaults.TextButtonContentPadding,
    content: @Composable RowScope.() -> Unit
) = androidx.compose.material3.TextButton(
    onClick, modifier, enabled, colors = colors, contentPadding = contentPadding, content = content
)

@Composable
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier) =
    androidx.compose.material3.Icon(painter, contentDescription, modifier)

@Composable
fun Checkbox(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, enabled: Boolean = true, modifier: Modifier = Modifier) =
    androidx.compose.material3.Checkbox(checked, onCheckedChange, modifier, enabled)

@Suppress("DEPRECATION")
@Composable
fun Divider() = androidx.compose.material3.Divider()

@Composable
fun OutlinedTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    singleLine: Boolean = false,
    colors: TextFieldColors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(),
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    suffix: @Composable (() -> Unit)? = null
) = androidx.compose.material3.OutlinedTextField(
    value, onValueChange, modifier, enabled, readOnly, label = label, trailingIcon = trailingIcon, suffix = suffix,
    supportingText = supportingText, isError = isError, visualTransformation = visualTransformation,
    keyboardOptions = keyboardOptions, singleLine = singleLine, colors = colors
)

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun rememberDatePickerState(initialSelectedDateMillis: Long?, selectableDates: SelectableDates): DatePickerState =
    androidx.compose.material3.rememberDatePickerState(initialSelectedDateMillis, selectableDates = selectableDates)

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun rememberModalBottomSheetState(skipPartiallyExpanded: Boolean = false): SheetState =
    androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded)

/** lightColorScheme(primary, background, surface) */
fun h(primary: Color, background: Color, surface: Color): ColorScheme =
    androidx.compose.material3.lightColorScheme(primary = primary, background = background, surface = surface)

/** TextField */
@Composable
fun b(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    colors: TextFieldColors = TextFieldDefaults.colors()
) = androidx.compose.material3.TextField(
    value, onValueChange, modifier, enabled, readOnly, label = label, placeholder = placeholder,
    trailingIcon = trailingIcon, suffix = suffix, supportingText = supportingText, isError = isError,
    keyboardOptions = keyboardOptions, singleLine = singleLine, colors = colors
)

/** Text */
@Composable
fun b(text: String, modifier: Modifier = Modifier) = androidx.compose.material3.Text(text, modifier)

/** TextField */
object r1 {
    @Composable
    fun b(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier = Modifier,
        readOnly: Boolean = false,
        enabled: Boolean = true,
        label: @Composable (() -> Unit)? = null,
        supportingText: @Composable (() -> Unit)? = null,
        trailingIcon: @Composable (() -> Unit)? = null,
        suffix: @Composable (() -> Unit)? = null,
        isError: Boolean = false,
        visualTransformation: VisualTransformation = VisualTransformation.None,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
        singleLine: Boolean = false,
        colors: TextFieldColors = TextFieldDefaults.colors()
    ) = androidx.compose.material3.TextField(
        value, onValueChange, modifier, enabled, readOnly, label = label, trailingIcon = trailingIcon,
        suffix = suffix, supportingText = supportingText, isError = isError,
        visualTransformation = visualTransformation, keyboardOptions = keyboardOptions, singleLine = singleLine,
        colors = colors
    )
}

/** TextField */
object H0 {
    @Composable
    fun b(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier = Modifier,
        shape: Shape = TextFieldDefaults.shape,
        colors: TextFieldColors = TextFieldDefaults.colors(),
        singleLine: Boolean = false,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
        placeholder: @Composable (() -> Unit)? = null,
        leadingIcon: @Composable (() -> Unit)? = null,
        trailingIcon: @Composable (() -> Unit)? = null
    ) = androidx.compose.material3.TextField(
        value, onValueChange, modifier, placeholder = placeholder, leadingIcon = leadingIcon,
        trailingIcon = trailingIcon, keyboardOptions = keyboardOptions, singleLine = singleLine, shape = shape,
        colors = colors
    )
}

/** IconButton */
object n0 {
    @Composable
    fun a(modifier: Modifier = Modifier, onClick: () -> Unit, content: @Composable () -> Unit) =
        androidx.compose.material3.IconButton(onClick, modifier, content = content)
}

/** Text */
object t1 {
    @Composable
    fun b(text: String, modifier: Modifier = Modifier, style: TextStyle = androidx.compose.material3.LocalTextStyle.current) =
        androidx.compose.material3.Text(text, modifier, style = style)
}

/** TextFieldDefaults.colors */
object q1 {
    @Composable
    fun d(
        focusedTextColor: Color = Color.Unspecified,
        unfocusedTextColor: Color = Color.Unspecified,
        disabledTextColor: Color = Color.Unspecified,
        focusedContainerColor: Color = Color.Unspecified,
        unfocusedContainerColor: Color = Color.Unspecified,
        disabledContainerColor: Color = Color.Unspecified,
        errorContainerColor: Color = Color.Unspecified,
        focusedIndicatorColor: Color = Color.Unspecified,
        unfocusedIndicatorColor: Color = Color.Unspecified,
        disabledIndicatorColor: Color = Color.Unspecified,
        errorIndicatorColor: Color = Color.Unspecified,
        errorTrailingIconColor: Color = Color.Unspecified,
        focusedLabelColor: Color = Color.Unspecified,
        unfocusedLabelColor: Color = Color.Unspecified,
        errorLabelColor: Color = Color.Unspecified,
        focusedPlaceholderColor: Color = Color.Unspecified,
        unfocusedPlaceholderColor: Color = Color.Unspecified,
        focusedSupportingTextColor: Color = Color.Unspecified
    ): TextFieldColors = TextFieldDefaults.colors(
        focusedTextColor = focusedTextColor, unfocusedTextColor = unfocusedTextColor,
        disabledTextColor = disabledTextColor, focusedContainerColor = focusedContainerColor,
        unfocusedContainerColor = unfocusedContainerColor, disabledContainerColor = disabledContainerColor,
        errorContainerColor = errorContainerColor, focusedIndicatorColor = focusedIndicatorColor,
        unfocusedIndicatorColor = unfocusedIndicatorColor, disabledIndicatorColor = disabledIndicatorColor,
        errorIndicatorColor = errorIndicatorColor, errorTrailingIconColor = errorTrailingIconColor,
        focusedLabelColor = focusedLabelColor, unfocusedLabelColor = unfocusedLabelColor,
        errorLabelColor = errorLabelColor, focusedPlaceholderColor = focusedPlaceholderColor,
        unfocusedPlaceholderColor = unfocusedPlaceholderColor, focusedSupportingTextColor = focusedSupportingTextColor
    )
}

/** TextFieldDefaults */
object G0 {
    val a = q1
}

/** ButtonDefaults */
object ButtonDefaults {
    /** TextButtonContentPadding */
    fun m(): PaddingValues = androidx.compose.material3.ButtonDefaults.TextButtonContentPadding

    /** textButtonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor) */
    @Composable
    fun b(containerColor: Color, contentColor: Color, disabledContainerColor: Color, disabledContentColor: Color): ButtonColors =
        androidx.compose.material3.ButtonDefaults.textButtonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor)
}

/** ButtonDefaults.buttonColors */
object m {
    @Composable
    fun b(containerColor: Color, contentColor: Color, disabledContainerColor: Color, disabledContentColor: Color): ButtonColors =
        androidx.compose.material3.ButtonDefaults.buttonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor)
}
