package com.raltevo.android.vhbuildertools.inputs

import com.raltevo.android.vhbuildertools.Z0.d
import com.raltevo.android.vhbuildertools.e1.H
import com.raltevo.android.vhbuildertools.e1.a0
import com.raltevo.android.vhbuildertools.e1.c0

import java.text.SimpleDateFormat
import kotlin.math.absoluteValue

class DatePatternTransformation(
    simpleDateFormat: SimpleDateFormat
) : c0 {

    private val localPatternChars = simpleDateFormat.dateFormatSymbols.localPatternChars

    private val pattern = simpleDateFormat.toPattern()

    /**
     * Positions of pattern characters that are not format symbols. For example, "dd/MM/yyyy" gives
     * [2, 5].
     */
    private val literalIndices = pattern.indices.filter {
        pattern[it] !in localPatternChars
    }

    val symbolCount = pattern.filter {
        it in localPatternChars
    }.length

    private fun createOffsetMapping() = object : H {
        // Counts the format symbols among the first |offset| pattern characters. For example,
        // offset 3 in "dd/MM/yyyy" gives 2.
        override fun a(offset: Int) = pattern.take(offset.absoluteValue).count { it in localPatternChars }

        override fun b(offset: Int): Int {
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
            // For example, value 3 in "dd/MM/yyyy" reaches count 3 at i=3, so result is "dd/" and
            // this returns 4.
            return result.length + 1
        }
    }

    override fun a(text: d): a0 {
        var formatted = ""
        var patternIndex = 0
        for (char in text) {
            // Insert the literal characters of the pattern that precede the next input character
            while (patternIndex in literalIndices) {
                formatted += pattern[patternIndex]
                patternIndex++
            }
            formatted += char
            patternIndex++
        }
        return a0(d(formatted), createOffsetMapping())
    }
}
