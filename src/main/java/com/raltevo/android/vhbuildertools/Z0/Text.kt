package com.raltevo.android.vhbuildertools.Z0

// androidx.compose.ui.text under shortened names: the types by typealias, the renamed members by
// thin forwarders.

typealias AnnotatedString = androidx.compose.ui.text.AnnotatedString
typealias d = androidx.compose.ui.text.AnnotatedString
typealias TextStyle = androidx.compose.ui.text.TextStyle
typealias U = androidx.compose.ui.text.TextStyle
typealias E = androidx.compose.ui.text.SpanStyle
typealias v = androidx.compose.ui.text.ParagraphStyle
typealias Placeholder = androidx.compose.ui.text.Placeholder
typealias TextRange = androidx.compose.ui.text.TextRange

fun TextRange(index: Int): TextRange = androidx.compose.ui.text.TextRange(index)

/** PlaceholderVerticalAlign's companion */
object PlaceholderVerticalAlign {
    /** TextCenter */
    fun e() = androidx.compose.ui.text.PlaceholderVerticalAlign.TextCenter
}
