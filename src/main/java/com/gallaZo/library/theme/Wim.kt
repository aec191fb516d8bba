package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
public object Wim {
    /**
     * Shades go light to dark as the suffix climbs from 010 to 950.
     */
    public val wim010: Long = I.d(0xFFFEFDFB)
    public val wim030: Long = I.d(0xFFFCF8F3)
    public val wim050: Long = I.d(0xFFF9F1E7)
    public val wim100: Long = I.d(0xFFEFE9E1)
    public val wim200: Long = I.d(0xFFDACCBA)
    public val wim300: Long = I.d(0xFFC4AF93)
    public val wim400: Long = I.d(0xFFAC8F68)
    public val wim500: Long = I.d(0xFF946E3A)
    public val wim600: Long = I.d(0xFF7B5828)
    public val wim700: Long = I.d(0xFF60451F)
    public val wim800: Long = I.d(0xFF462D0C)
    public val wim900: Long = I.d(0xFF251807)
    public val wim950: Long = I.d(0xFF140C00)
}
