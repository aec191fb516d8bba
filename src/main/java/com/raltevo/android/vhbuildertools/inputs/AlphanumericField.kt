package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.N.B
import com.raltevo.android.vhbuildertools.Z.b
import com.raltevo.android.vhbuildertools.Z.p1
import com.raltevo.android.vhbuildertools.d0.q0
import com.raltevo.android.vhbuildertools.e1.r
import com.raltevo.android.vhbuildertools.e1.y
import com.raltevo.android.vhbuildertools.q0.l
import com.raltevo.android.vhbuildertools.theme.LocalInputTheme

@Composable
fun AlphanumericField(
    modifier: l,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    valueState: q0<String>,
    maxLength: Int? = null,
    showCounter: Boolean = true,
    label: (@Composable () -> Unit)? = null,
    supportingText: (@Composable () -> Unit)? = null,
    colors: p1 = LocalInputTheme.current.textFieldColors(),
    isError: Boolean = false,
    trailingIcon: (@Composable () -> Unit)? = null,
    allowedChars: String = " !\"#\$%&'()*+,-./:;<=>?@[\\]^_`{|}~", //default set of punctuation
    options: B = B(keyboardType = y.b.h(), imeAction = r.b.d()),
    placeholder: (@Composable () -> Unit)? = null
) {
    val value = valueState.value
    
    // Disallowed characters are dropped from each edit instead of rejecting the whole edit.
    val onValueChange = { newValue: String ->
        filterInput(valueState, maxLength, allowedChars, newValue)
    }
    
    val counterComposable: @Composable () -> Unit = {
        if (maxLength != null && showCounter) {
            b(
                text = "${valueState.value.length}/${maxLength}",
                modifier = l
            )
        }
    }
    
    b(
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
    valueState: q0<String>,
    maxLength: Int?,
    allowedChars: String,
    value: String
) {
    val filteredValue = value.filter { char ->
        char.isLetterOrDigit() || char in allowedChars
    }
    
    // Truncation runs after filtering, so removed characters never count toward maxLength. A null
    // limit keeps everything, and a negative one makes take throw.
    valueState.value = filteredValue.take(maxLength ?: filteredValue.length)
}
