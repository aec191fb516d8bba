package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
public object Turq {
    /**
     * Suffixes run from near-white at 010 to near-black at 950 in ascending order.
     */
    public val turq010: Long = I.d(0xFFF5FEFF)
    public val turq030: Long = I.d(0xFFEBFCFE)
    public val turq050: Long = I.d(0xFFDDFAFE)
    public val turq100: Long = I.d(0xFFAEF5FE)
    public val turq200: Long = I.d(0xFF7AE0F0)
    public val turq300: Long = I.d(0xFF00C2DB)
    public val turq400: Long = I.d(0xFF00A1C2)
    public val turq500: Long = I.d(0xFF00819E)
    public val turq600: Long = I.d(0xFF036B82)
    public val turq700: Long = I.d(0xFF025264)
    public val turq800: Long = I.d(0xFF003C47)
    public val turq900: Long = I.d(0xFF01222D)
    public val turq950: Long = I.d(0xFF00111A)
}
