/*
 * Holds the Spring tonal scale as opaque sRGB Color values stored as signed Longs. It runs from a
 * near-white tint at 010 to a near-black shade at 950.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
public object Spring {
    /**
     * Rebuild the color with Color(spring010.toULong()). Color(Long) reads only the low 32 bits,
     * which are zero here, and would give transparent black.
     */
    public val spring010: Long = Color(0xFFFDFEF0).value.toLong()
    public val spring030: Long = Color(0xFFF4FFBD).value.toLong()
    public val spring050: Long = Color(0xFFE8FF75).value.toLong()
    public val spring100: Long = Color(0xFFC8FA00).value.toLong()
    public val spring200: Long = Color(0xFFB3DB00).value.toLong()
    public val spring300: Long = Color(0xFF93BD14).value.toLong()
    public val spring400: Long = Color(0xFF759900).value.toLong()
    public val spring500: Long = Color(0xFF5F8100).value.toLong()
    public val spring600: Long = Color(0xFF4F6911).value.toLong()
    public val spring700: Long = Color(0xFF405403).value.toLong()
    public val spring800: Long = Color(0xFF243D00).value.toLong()
    public val spring900: Long = Color(0xFF1E2801).value.toLong()
    public val spring950: Long = Color(0xFF0C1302).value.toLong()
}
