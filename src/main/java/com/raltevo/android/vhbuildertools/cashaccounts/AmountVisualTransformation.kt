/*
 * Formats the raw amount text for display with formatAmountForDisplay, using the
 * fromAmountToBeFormatted flag, and pairs the result with an offset mapping. That mapping formats
 * the text again on each call.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class AmountVisualTransformation(val fromAmountToBeFormatted: Boolean) : VisualTransformation {

    /**
     * The mapping gets this instance so that it reads the same flag, keeping the shown text and
     * its length consistent.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        return TransformedText(
            AnnotatedString(text.text.formatAmountForDisplay(fromAmountToBeFormatted)),
            AmountOffsetMapping(text, this)
        )
    }

    // Every offset is mapped to the end of the original or of the formatted text.
    class AmountOffsetMapping(
        private val text: AnnotatedString,
        private val visualTransformation: AmountVisualTransformation
    ) : OffsetMapping {

        override fun transformedToOriginal(offset: Int): Int {
            return text.length
        }

        override fun originalToTransformed(offset: Int): Int {
            // For example, if "1234" formats to 7 characters, original offsets 0 through 4 all map
            // to 7.
            return text.text.formatAmountForDisplay(visualTransformation.fromAmountToBeFormatted).length
        }
    }
}
