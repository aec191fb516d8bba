/*
 * Holds the Warm low-saturation scale as packed Color bits in Long fields, from near white at 010
 * to near black at 950.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
public object Warm {
    /**
     * The low 32 bits of each value are zero, which in Compose's packing is the sRGB color space
     * id. Only the upper half carries the ARGB color.
     */
    public val warm010: Long = Color(0xFFFDFCFC).value.toLong()
    public val warm030: Long = Color(0xFFF9F7F6).value.toLong()
    public val warm050: Long = Color(0xFFF4F0ED).value.toLong()
    public val warm100: Long = Color(0xFFE7E2DF).value.toLong()
    public val warm200: Long = Color(0xFFCAC5C3).value.toLong()
    public val warm300: Long = Color(0xFFB5ADAD).value.toLong()
    public val warm400: Long = Color(0xFF9C9191).value.toLong()
    public val warm500: Long = Color(0xFF7E7472).value.toLong()
    public val warm600: Long = Color(0xFF665E5C).value.toLong()
    public val warm700: Long = Color(0xFF4B4444).value.toLong()
    public val warm800: Long = Color(0xFF3B3331).value.toLong()
    public val warm900: Long = Color(0xFF141414).value.toLong()
    public val warm950: Long = Color(0xFF0E0C0C).value.toLong()
}
