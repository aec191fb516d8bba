/*
 * Renders a single-line outlined text field for an amount whose backing MutableState holds only
 * digit characters. Each recomposition rebuilds the shown value from that state. It blanks the
 * value when the state has no non-zero digit, and passes a non-empty value to
 * DecimalVisualTransformation for display. Edits flow back through filterDigits, which strips
 * everything but digits and writes the result into the same state.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

@Composable
fun AmountField(
    modifier: Modifier,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    valueState: MutableState<String>,
    label: @Composable (() -> Unit)? = null,
    suffix: String = "USD",
    supportingText: @Composable() (() -> Unit)? = null,
    colors: TextFieldColors = LocalThemeManager.current.textFieldColors(),
    isError: Boolean = false,
    trailingIcon: @Composable() (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Number,
        imeAction = ImeAction.Next
    )
) {
    // Show the digits as they are, or nothing when every digit is a zero
    val rawDigitsInDisplay = valueState.value.filter { it.isDigit() }.let { digits ->
        if (digits.any { it != '0' }) digits else ""
    }

    // The caret always sits after the last digit, because filterDigits drops the edited selection;
    // for example, the state "0050" shows with the caret at position 4.
    val textFieldValue = TextFieldValue(
        text = rawDigitsInDisplay,
        selection = TextRange(rawDigitsInDisplay.length)
    )

    val visualTransformation = if (rawDigitsInDisplay.isEmpty()) {
        VisualTransformation.None
    } else {
        DecimalVisualTransformation()
    }

    // Keyed on valueState, so the same callback is reused until a different state object is passed
    // in.
    val onValueChange = remember(valueState) {
        { newValue: TextFieldValue ->
            filterDigits(valueState, newValue)
        }
    }

    // Read here, outside the suffix slot, so the suffix uses the text style in effect where
    // AmountField is called.
    val style = LocalTextStyle.current
    OutlinedTextField(
        value = textFieldValue,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        label = label,
        keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation,
        singleLine = true,
        colors = colors,
        trailingIcon = trailingIcon,
        supportingText = supportingText,
        isError = isError,
        suffix = {
            Text(
                text = suffix,
                style = style
            )
        }
    )
}

/**
 * Char.isDigit accepts any Unicode digit, not only 0 to 9; for example, a pasted "1,234.50" is
 * stored as "123450".
 */
private fun filterDigits(valueState: MutableState<String>, new: TextFieldValue) {
    valueState.value = new.text.filter { it.isDigit() }
}
