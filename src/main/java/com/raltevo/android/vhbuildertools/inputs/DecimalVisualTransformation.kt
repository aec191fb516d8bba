/*
 * Displays a raw digit string as a localized amount with fixed decimals, leaving the stored text
 * unchanged. filter inserts the locale's separators and picks one of two cursor mappings, while
 * the companion formats plain strings with a default instance and parses digits into a BigDecimal.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import java.math.BigDecimal
import java.text.DecimalFormat
import kotlin.math.max

class DecimalVisualTransformation(
        private val fixedCursorAtTheEnd: Boolean = true,
        private val numberOfDecimals: Int = 2
) : VisualTransformation {

    /**
     * The separator and zero-digit symbols come from the default format locale and are read once
     * per instance.
     */
    private val symbols = DecimalFormat().decimalFormatSymbols

    override fun filter(text: AnnotatedString): TransformedText {
        val thousandsSeparator = symbols.groupingSeparator
        val decimalSeparator = symbols.decimalSeparator
        val zeroDigit = symbols.zeroDigit

        val s = text.text
        // This is everything but the last numberOfDecimals characters, grouped in threes from the
        // right, so with US symbols "123456" gives "1,234" and then ".56".
        var integerPart = s.dropLast(numberOfDecimals)
            .reversed()
            .chunked(3)
            .joinToString(thousandsSeparator.toString())
            .reversed()
        // With fewer digits than decimals the integer part is empty, so "5" shows as "0.05" once
        // the fraction is padded with zero digits.
        if (integerPart.isEmpty()) integerPart = zeroDigit.toString()
        var fractionPart = s.takeLast(numberOfDecimals)
        if (fractionPart.length != numberOfDecimals) {
            fractionPart = "${List(numberOfDecimals - fractionPart.length) { zeroDigit }.joinToString(separator = "")}$fractionPart"
        }

        val formatted = "$integerPart$decimalSeparator$fractionPart"

        val tt = AnnotatedString(formatted, text.spanStyles, text.paragraphStyles)

        val mapping = if (fixedCursorAtTheEnd)
            FixedEndOffsetMapping(s.length, formatted.length)
        else
            MaskedOffsetMapping(text.toString(), tt.toString(), numberOfDecimals)

        return TransformedText(tt, mapping)
    }

    private class FixedEndOffsetMapping(
            private val contentLength: Int,
            private val formattedContentLength: Int,
    ) : OffsetMapping {
        /**
         * Both directions map every offset to the end of the text, so the cursor stays after the
         * last character.
         */
        override fun transformedToOriginal(offset: Int): Int = contentLength
        override fun originalToTransformed(offset: Int): Int = formattedContentLength
    }

    private class MaskedOffsetMapping(
            private val unmaskedText: String,
            private val maskedText: String,
            private val decimalDigits: Int,
    ) : OffsetMapping {
        // Position in maskedText to position in unmaskedText.
        override fun transformedToOriginal(offset: Int): Int {
            // When every original digit is in the fraction, offsets are counted from the end: for
            // "5" shown as "0.05", transformed offset 3 maps to 0 and earlier offsets clamp to 0.
            if (unmaskedText.length <= decimalDigits) {
                return max(unmaskedText.length - (maskedText.length - offset), 0)
            }
            // Otherwise each non-digit before the offset is an inserted separator, so offset 6 in
            // "1,234.56" drops two separators and maps to 4.
            return offset - maskedText.take(offset).count { !it.isDigit() }
        }

        // Position in unmaskedText to position in maskedText.
        override fun originalToTransformed(offset: Int): Int {
            if (unmaskedText.length <= decimalDigits) {
                return maskedText.length - (unmaskedText.length - offset)
            }
            return offset + countSeparatorsBefore(offset, maskedText)
        }

        /**
         * This counts the separators passed before digit number i is reached, and past the last
         * digit it returns all of them, so original offset 6 in "123456" maps to 8.
         */
        private fun countSeparatorsBefore(i: Int, v: String): Int {
            var cnt = 0
            var continousDigits = 0
            for (ix in v.indices) {
                if (!v[ix].isDigit()) {
                    ++cnt
                } else {
                    continousDigits++
                    if (continousDigits > i) return cnt
                }
            }
            return cnt
        }
    }

    /** Formats a digit string as an amount; callers name it AmountFormatter. */
    companion object AmountFormatter {

        fun format(string: String): String = DEFAULT.filter(AnnotatedString(string)).text.text

        val DEFAULT = DecimalVisualTransformation()

        /** An amount field's digits (the last two the cents) as the amount: "4250" is 42.50. */
        fun parseAmount(digits: String): BigDecimal = digits.filter { it.isDigit() }.ifEmpty { "0" }.toBigDecimal().movePointLeft(2)
    }
}
