/*
 * Holds the Purple tonal scale as raw Compose Color bits, from the lightest tint at 010 to the
 * darkest shade at 950. Each value is built once, when the object is first read.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
public object Purple {
    /**
     * Color(0xFFFFFAFE) puts the sRGB ARGB word in the top 32 bits, so this value is
     * 0xFFFFFAFE00000000. As a Long it is negative, because the alpha byte sets the sign bit.
     */
    public val purple010: Long = Color(0xFFFFFAFE).value.toLong()
    public val purple030: Long = Color(0xFFFFF5FC).value.toLong()
    public val purple050: Long = Color(0xFFFFE8F9).value.toLong()
    public val purple100: Long = Color(0xFFFED7F3).value.toLong()
    public val purple200: Long = Color(0xFFF2A5DC).value.toLong()
    public val purple300: Long = Color(0xFFE481CD).value.toLong()
    public val purple400: Long = Color(0xFFD466B9).value.toLong()
    public val purple500: Long = Color(0xFFC440A4).value.toLong()
    public val purple600: Long = Color(0xFFAA1E87).value.toLong()
    public val purple700: Long = Color(0xFF871469).value.toLong()
    public val purple800: Long = Color(0xFF561043).value.toLong()
    public val purple900: Long = Color(0xFF39092C).value.toLong()
    public val purple950: Long = Color(0xFF24001B).value.toLong()
}
