package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
public object Purple {
    /**
     * Shades darken as the suffix rises from 010 to 950; keep that order when adding a step.
     */
    public val purple010: Long = I.d(0xFFFFFAFE)
    public val purple030: Long = I.d(0xFFFFF5FC)
    public val purple050: Long = I.d(0xFFFFE8F9)
    public val purple100: Long = I.d(0xFFFED7F3)
    public val purple200: Long = I.d(0xFFF2A5DC)
    public val purple300: Long = I.d(0xFFE481CD)
    public val purple400: Long = I.d(0xFFD466B9)
    public val purple500: Long = I.d(0xFFC440A4)
    public val purple600: Long = I.d(0xFFAA1E87)
    public val purple700: Long = I.d(0xFF871469)
    public val purple800: Long = I.d(0xFF561043)
    public val purple900: Long = I.d(0xFF39092C)
    public val purple950: Long = I.d(0xFF24001B)
}
