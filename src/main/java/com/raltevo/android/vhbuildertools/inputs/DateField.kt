package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * A date typed as its digits (shown as MM/dd/yyyy) or picked from a calendar; the state holds the
 * digits (MMddyyyy). A picked day (UTC midnight, as the picker gives it) replaces the text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateField(
    modifier: Modifier,
    readOnly: Boolean = false,
    state: MutableState<String>,
    label: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    datePickerState: DatePickerState,
) {
    var picking by remember { mutableStateOf(false) }
    OutlinedTextField(
        value = state.value,
        onValueChange = { text -> state.value = text.filter { it.isDigit() }.take(8) },
        modifier = modifier,
        readOnly = readOnly,
        label = label,
        supportingText = supportingText,
        isError = isError,
        singleLine = true,
        visualTransformation = DatePatternTransformation(SimpleDateFormat("MM/dd/yyyy")),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        trailingIcon = { IconButton(onClick = { picking = true }, enabled = !readOnly) { DateFieldSingletons.CalendarIcon.render() } },
    )
    if (picking) {
        DatePickerDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                TextButton(onClick = {
                    datePickerState.selectedDateMillis?.let { millis ->
                        state.value = SimpleDateFormat("MMddyyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
                    }
                    picking = false
                }) { Text("OK") }
            },
        ) { DatePicker(datePickerState) }
    }
}
