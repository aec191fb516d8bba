/*
 * Holds the Yellow tonal scale as packed Color bits in Long fields. It has fourteen steps, from
 * the lightest at 010 to the darkest at 950.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
public object Yellow {
    public val yellow010: Long = Color(0xFFFFFCF5).value.toLong()
    public val yellow030: Long = Color(0xFFFFF7E2).value.toLong()
    public val yellow050: Long = Color(0xFFFFEEBD).value.toLong()
    /**
     * Only Yellow has a 075 step, set between 050 and 100. This gives the scale one more entry
     * than the other scales here, so code must not assume a common set of suffixes.
     */
    public val yellow075: Long = Color(0xFFFFE6A0).value.toLong()
    public val yellow100: Long = Color(0xFFFFDE80).value.toLong()
    public val yellow200: Long = Color(0xFFFFCC3D).value.toLong()
    public val yellow300: Long = Color(0xFFE8A411).value.toLong()
    public val yellow400: Long = Color(0xFFC88704).value.toLong()
    public val yellow500: Long = Color(0xFFA66703).value.toLong()
    public val yellow600: Long = Color(0xFF865603).value.toLong()
    public val yellow700: Long = Color(0xFF634103).value.toLong()
    public val yellow800: Long = Color(0xFF422A00).value.toLong()
    public val yellow900: Long = Color(0xFF231806).value.toLong()
    public val yellow950: Long = Color(0xFF140F00).value.toLong()
}
