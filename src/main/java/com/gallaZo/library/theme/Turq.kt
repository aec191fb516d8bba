/*
 * Holds the Turq tonal scale as packed Color bits in Long fields. It has thirteen steps, from the
 * lightest at 010 to the darkest at 950.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
public object Turq {
    public val turq010: Long = Color(0xFFF5FEFF).value.toLong()
    public val turq030: Long = Color(0xFFEBFCFE).value.toLong()
    public val turq050: Long = Color(0xFFDDFAFE).value.toLong()
    public val turq100: Long = Color(0xFFAEF5FE).value.toLong()
    public val turq200: Long = Color(0xFF7AE0F0).value.toLong()
    public val turq300: Long = Color(0xFF00C2DB).value.toLong()
    public val turq400: Long = Color(0xFF00A1C2).value.toLong()
    public val turq500: Long = Color(0xFF00819E).value.toLong()
    public val turq600: Long = Color(0xFF036B82).value.toLong()
    public val turq700: Long = Color(0xFF025264).value.toLong()
    public val turq800: Long = Color(0xFF003C47).value.toLong()
    public val turq900: Long = Color(0xFF01222D).value.toLong()
    public val turq950: Long = Color(0xFF00111A).value.toLong()
}
