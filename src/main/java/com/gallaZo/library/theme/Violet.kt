/*
 * Holds the Violet tonal scale as thirteen Long fields. Each is the raw value of an opaque sRGB
 * Color made from an ARGB hex literal.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
public object Violet {
    /**
     * The suffix grows as lightness drops: violet010 is nearly white and violet950 nearly black,
     * so a higher number always means a darker step.
     */
    public val violet010: Long = Color(0xFFFEFAFF).value.toLong()
    public val violet030: Long = Color(0xFFFDF7FE).value.toLong()
    public val violet050: Long = Color(0xFFFAECFD).value.toLong()
    public val violet100: Long = Color(0xFFF9DBFF).value.toLong()
    public val violet200: Long = Color(0xFFEFBEF8).value.toLong()
    public val violet300: Long = Color(0xFFD993E6).value.toLong()
    public val violet400: Long = Color(0xFFBB70CC).value.toLong()
    public val violet500: Long = Color(0xFFA74EBC).value.toLong()
    public val violet600: Long = Color(0xFF8C349D).value.toLong()
    public val violet700: Long = Color(0xFF692376).value.toLong()
    public val violet800: Long = Color(0xFF4A1952).value.toLong()
    public val violet900: Long = Color(0xFF310C36).value.toLong()
    public val violet950: Long = Color(0xFF210227).value.toLong()
}
