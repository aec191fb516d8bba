package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
public object Yellow {
    public val yellow010: Long = I.d(0xFFFFFCF5)
    public val yellow030: Long = I.d(0xFFFFF7E2)
    public val yellow050: Long = I.d(0xFFFFEEBD)
    /**
     * yellow075 adds a step between 050 and 100 that the other ramps lack, so suffixes don't line
     * up one-to-one.
     */
    public val yellow075: Long = I.d(0xFFFFE6A0)
    public val yellow100: Long = I.d(0xFFFFDE80)
    public val yellow200: Long = I.d(0xFFFFCC3D)
    public val yellow300: Long = I.d(0xFFE8A411)
    public val yellow400: Long = I.d(0xFFC88704)
    public val yellow500: Long = I.d(0xFFA66703)
    public val yellow600: Long = I.d(0xFF865603)
    public val yellow700: Long = I.d(0xFF634103)
    public val yellow800: Long = I.d(0xFF422A00)
    public val yellow900: Long = I.d(0xFF231806)
    public val yellow950: Long = I.d(0xFF140F00)
}
