package com.raltevo.android.vhbuildertools.transferform

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** A field's supporting text showing its error, or none when there is no error. */
fun supportingErrorText(error: String?): (@Composable () -> Unit)? =
    error?.let { { Text(it) } }
