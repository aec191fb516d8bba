/*
 * Shows a string in hyphen-separated groups of three without changing the stored value, and
 * returns it with one shared OffsetMapper instance that shifts cursor positions past the inserted
 * hyphens.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class DashedVisualTransformation : VisualTransformation {
    private val offsetMapping = OffsetMapper()

    override fun filter(text: AnnotatedString): TransformedText {
        val output = buildString {
            val str = text.text
            // More than six characters get two hyphens, e.g. "1234567" becomes "123-456-7"; four
            // to six get one, and three or fewer pass through unchanged.
            if (text.length > 6) {
                append(str.substring(0, 3))
                append('-')
                append(str.substring(3, 6))
                append('-')
                append(str.substring(6))
            } else if (text.length > 3) {
                append(str.substring(0, 3))
                append('-')
                append(str.substring(3))
            } else {
                append(str)
            }
        }
        return TransformedText(AnnotatedString(output), offsetMapping)
    }
}
