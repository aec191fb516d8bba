/*
 * Holds the Wim tonal scale as thirteen packed Color values in Long form, from the palest tint at
 * 010 to the darkest shade at 950.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
public object Wim {
    /**
     * Each value is a plain Long with no Color wrapper. Callers that need a Color must turn it
     * back through ULong themselves.
     */
    public val wim010: Long = Color(0xFFFEFDFB).value.toLong()
    public val wim030: Long = Color(0xFFFCF8F3).value.toLong()
    public val wim050: Long = Color(0xFFF9F1E7).value.toLong()
    public val wim100: Long = Color(0xFFEFE9E1).value.toLong()
    public val wim200: Long = Color(0xFFDACCBA).value.toLong()
    public val wim300: Long = Color(0xFFC4AF93).value.toLong()
    public val wim400: Long = Color(0xFFAC8F68).value.toLong()
    public val wim500: Long = Color(0xFF946E3A).value.toLong()
    public val wim600: Long = Color(0xFF7B5828).value.toLong()
    public val wim700: Long = Color(0xFF60451F).value.toLong()
    public val wim800: Long = Color(0xFF462D0C).value.toLong()
    public val wim900: Long = Color(0xFF251807).value.toLong()
    public val wim950: Long = Color(0xFF140C00).value.toLong()
}
