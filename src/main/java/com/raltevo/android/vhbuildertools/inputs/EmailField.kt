/*
 * Renders a single-line email text field whose text lives in the caller's MutableState. Each edit
 * goes through updateValue, which cuts the text to maxLength, and when maxLength is set a suffix
 * shows the current length against it. The error look comes from the caller's isError flag or,
 * failing that, from a derived state that checks non-empty text against the chosen EmailValidation
 * pattern.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

@Composable
fun EmailField(
    modifier: Modifier,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    valueState: MutableState<String>,
    maxLength: Int? = null,
    validation: EmailValidation = EmailValidation.DEFAULT,
    label: @Composable() (() -> Unit)? = null,
    supportingText: @Composable() (() -> Unit)? = null,
    colors: TextFieldColors = LocalThemeManager.current.textFieldColors(),
    isError: Boolean = false,
    trailingIcon: @Composable() (() -> Unit)? = null,
    options: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next)
) {
    val showInvalidEmailError = remember {
        // Reads valueState.value, so the flag is recomputed after each edit, while readers
        // recompose only when the Boolean result flips.
        derivedStateOf { valueState.isInvalidEmail(validation) }
    }
    TextField(
        value = valueState.value,
        onValueChange = remember(valueState, maxLength) {
            { text: String -> valueState.updateValue(text, maxLength) }
        },
        modifier = modifier,
        label = label,
        readOnly = readOnly,
        enabled = enabled,
        isError = if (isError) true else showInvalidEmailError.isErrorShown(),
        trailingIcon = trailingIcon,
        // Character counter, only filled in when a maximum length is set
        suffix = {
            if (maxLength != null) {
                Text(
                    text = "${valueState.value.length}/${maxLength}",
                    modifier = Modifier,
                )
            }
        },
        supportingText = supportingText,
        colors = colors,
        keyboardOptions = options,
        singleLine = true
    )
}

private fun MutableState<String>.isInvalidEmail(validation: EmailValidation): Boolean {
    // Empty text is never flagged, so a blank field shows no error; matches() needs the whole
    // string to fit the pattern.
    return value.isNotEmpty() && !validation.pattern.matcher(value).matches()
}

private fun State<Boolean>.isErrorShown(): Boolean {
    return value
}

private fun MutableState<String>.updateValue(text: String, maxLength: Int?) {
    // With maxLength 5, "abcdefg" becomes "abcde"; with null, take gets the full length and keeps
    // everything.
    value = text.take(maxLength ?: text.length)
}
