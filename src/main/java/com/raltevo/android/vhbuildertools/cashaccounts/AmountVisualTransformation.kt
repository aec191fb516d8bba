package com.raltevo.android.vhbuildertools.cashaccounts

import com.raltevo.android.vhbuildertools.Z0.AnnotatedString
import com.raltevo.android.vhbuildertools.e1.OffsetMapping
import com.raltevo.android.vhbuildertools.e1.TransformedText
import com.raltevo.android.vhbuildertools.e1.VisualTransformation

class AmountVisualTransformation(val fromAmountToBeFormatted: Boolean) : VisualTransformation {

    /**
     * Only the displayed string is formatted; the field's underlying value keeps the raw input as
     * typed.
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

        override fun a(offset: Int): Int {
            return text.length
        }

        override fun b(offset: Int): Int {
            // The formatted string is rebuilt on each call, so its length matches what filter
            // displays for the same text.
            return text.text.formatAmountForDisplay(visualTransformation.fromAmountToBeFormatted).length
        }
    }
}
