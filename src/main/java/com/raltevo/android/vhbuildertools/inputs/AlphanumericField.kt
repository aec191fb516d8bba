/*
 * Shows a single-line text field bound to a caller-owned MutableState<String> and cleans every
 * edit before storing it. Each change from TextField goes through filterInput, which drops
 * characters that are neither letters, digits nor listed in allowedChars, trims the result to
 * maxLength and writes it back to the state. When maxLength is set, a length counter is drawn as
 * the field's suffix.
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
import com.raltevo.android.vhbuildertools.theme.LocalInputTheme

/**
 * The field never edits its own copy of the text: it always shows valueState.value, so rejected
 * characters simply never appear.
 */
@Composable
fun AlphanumericField(
    modifier: Modifier,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    valueState: MutableState<String>,
    maxLength: Int? = null,
    showCounter: Boolean = true,
    label: (@Composable () -> Unit)? = null,
    supportingText: (@Composable () -> Unit)? = null,
    colors: TextFieldColors = LocalInputTheme.current.textFieldColors(),
    isError: Boolean = false,
    trailingIcon: (@Composable () -> Unit)? = null,
    allowedChars: String = " !\"#\$%&'()*+,-./:;<=>?@[\\]^_`{|}~", //default set of punctuation
    options: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next),
    placeholder: (@Composable () -> Unit)? = null
) {
    val value = valueState.value
    
    val onValueChange = { newValue: String ->
        filterInput(valueState, maxLength, allowedChars, newValue)
    }
    
    // Shows a counter such as "5/10" only when maxLength is non-null and showCounter is true;
    // otherwise the suffix draws nothing.
    val counterComposable: @Composable () -> Unit = {
        if (maxLength != null && showCounter) {
            Text(
                text = "${valueState.value.length}/${maxLength}",
                modifier = Modifier
            )
        }
    }
    
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        label = label,
        placeholder = placeholder,
        trailingIcon = trailingIcon,
        suffix = counterComposable,
        supportingText = supportingText,
        isError = isError,
        keyboardOptions = options,
        singleLine = true,
        colors = colors,
    )
}

private fun filterInput(
    valueState: MutableState<String>,
    maxLength: Int?,
    allowedChars: String,
    value: String
) {
    // With the default allowedChars, "a\tb" becomes "ab": tab is not listed, while a space would
    // be kept.
    val filteredValue = value.filter { char ->
        char.isLetterOrDigit() || char in allowedChars
    }
    
    // A null maxLength keeps the whole filtered string; maxLength 3 turns a pasted "abcd" into
    // "abc" by cutting from the end.
    valueState.value = filteredValue.take(maxLength ?: filteredValue.length)
}
