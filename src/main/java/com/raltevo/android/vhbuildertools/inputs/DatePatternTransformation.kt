/*
 * Shows raw date input with the literal separators of a SimpleDateFormat pattern placed between
 * the typed characters. For the pattern "dd/MM/yyyy", the input "0112" is shown as "01/12". The
 * offset mapping moves cursor positions between raw and shown text by counting pattern letters
 * against the pattern's positions.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import java.text.SimpleDateFormat
import kotlin.math.absoluteValue

class DatePatternTransformation(
    simpleDateFormat: SimpleDateFormat
) : VisualTransformation {

    /**
     * Pattern characters outside this locale-specific letter set are treated as literals.
     */
    private val localPatternChars = simpleDateFormat.dateFormatSymbols.localPatternChars

    private val pattern = simpleDateFormat.toPattern()

    /**
     * For "dd/MM/yyyy" this gives [2, 5].
     */
    private val literalIndices = pattern.indices.filter {
        pattern[it] !in localPatternChars
    }

    /**
     * Counts the pattern letters, for example 8 for "dd/MM/yyyy".
     */
    val symbolCount = pattern.filter {
        it in localPatternChars
    }.length

    private fun createOffsetMapping() = object : OffsetMapping {
        // For a shown offset of 3, "dd/" holds 2 letters, so the raw offset is 2.
        override fun transformedToOriginal(offset: Int) = pattern.take(offset.absoluteValue).count { it in localPatternChars }

        override fun originalToTransformed(offset: Int): Int {
            val value = offset.absoluteValue
            if (value == 0) return 0
            var result = pattern
            var count = 0
            for (i in pattern.indices) {
                if (pattern[i] in localPatternChars) count++
                // Cut the pattern right before the symbol that reaches the requested count
                if (count >= value) {
                    result = pattern.substring(0, i)
                    break
                }
            }
            // Raw offset 3 stops at i=3 and cuts "dd/", so the shown offset is 4, just after the
            // third digit.
            return result.length + 1
        }
    }

    override fun filter(text: AnnotatedString): TransformedText {
        var formatted = ""
        var patternIndex = 0
        // A literal is added only before a following character, so "01" shows no trailing "/"
        // until a third character is typed.
        for (char in text) {
            // Insert the literal characters of the pattern that precede the next input character
            while (patternIndex in literalIndices) {
                formatted += pattern[patternIndex]
                patternIndex++
            }
            formatted += char
            patternIndex++
        }
        return TransformedText(AnnotatedString(formatted), createOffsetMapping())
    }
}
