/*
 * Renders a single-line Material text field bound to a string state owned by the caller, and the
 * field keeps only digits. Each edit goes through updateDigits, which strips every non-digit
 * character and, when maxLength is set, truncates the result before writing it back to the state,
 * so the field shows the filtered value on the next recomposition. The default suffix shows a
 * current/max length counter, and the optional visual transformation changes only what is
 * displayed.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import com.raltevo.android.vhbuildertools.theme.LocalAppTheme

@Composable
fun NumericField(
    modifier: Modifier,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    valueState: MutableState<String>,
    maxLength: Int? = null,
    label: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    colors: TextFieldColors = LocalAppTheme.current.textFieldColors(),
    isError: Boolean = false,
    trailingIcon: @Composable (() -> Unit)? = null,
    counter: @Composable (() -> Unit)? = {
        // Shows "current/max" only when a maximum length is set
        if (maxLength != null) {
            Text(text = "${valueState.value.length}/$maxLength", modifier = Modifier)
        }
    },
    visualTransformation: VisualTransformation = VisualTransformation.None,
    options: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next),
) {
    val value = valueState.value
    TextField(
        value = value,
        onValueChange = { updateDigits(valueState, maxLength, it) },
        modifier = modifier,
        readOnly = readOnly,
        enabled = enabled,
        label = label,
        supportingText = supportingText,
        trailingIcon = trailingIcon,
        suffix = counter,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = options,
        singleLine = true,
        colors = colors,
    )
}

private fun updateDigits(
    valueState: MutableState<String>,
    maxLength: Int?,
    it: String,
) {
    val digits = buildString {
        for (char in it) {
            if (char.isDigit()) append(char)
        }
    }
    // Without maxLength the limit is the raw input length, which is never shorter than the digits,
    // so nothing is cut. With maxLength 4, the input "12a345" is stored as "1234".
    valueState.value = digits.take(maxLength ?: it.length)
}
