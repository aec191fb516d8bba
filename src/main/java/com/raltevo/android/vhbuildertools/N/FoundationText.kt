package com.raltevo.android.vhbuildertools.N

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.foundation.text.appendInlineContent as appendInline

// androidx.compose.foundation.text under shortened names: the types by typealias, the extension
// appendInlineContent by a forwarder.

typealias KeyboardOptions = androidx.compose.foundation.text.KeyboardOptions
typealias B = androidx.compose.foundation.text.KeyboardOptions
typealias InlineTextContent = androidx.compose.foundation.text.InlineTextContent

fun AnnotatedString.Builder.appendInlineContent(id: String) = appendInline(id)
