package com.raltevo.android.vhbuildertools.common

import com.gallazo.authentication.Field
import kotlinx.coroutines.flow.MutableStateFlow

/** Puts new text into the field, keeping its validator. */
fun MutableStateFlow<Field>.updateField(newText: String) {
    value = value.copy(text = newText)
}
