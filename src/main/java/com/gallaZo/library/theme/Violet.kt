package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
public object Violet {
    /**
     * Values step from lightest at 010 to darkest at 950, each with FF on top.
     */
    public val violet010: Long = I.d(0xFFFEFAFF)
    public val violet030: Long = I.d(0xFFFDF7FE)
    public val violet050: Long = I.d(0xFFFAECFD)
    public val violet100: Long = I.d(0xFFF9DBFF)
    public val violet200: Long = I.d(0xFFEFBEF8)
    public val violet300: Long = I.d(0xFFD993E6)
    public val violet400: Long = I.d(0xFFBB70CC)
    public val violet500: Long = I.d(0xFFA74EBC)
    public val violet600: Long = I.d(0xFF8C349D)
    public val violet700: Long = I.d(0xFF692376)
    public val violet800: Long = I.d(0xFF4A1952)
    public val violet900: Long = I.d(0xFF310C36)
    public val violet950: Long = I.d(0xFF210227)
}
