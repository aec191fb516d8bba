package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
public object Warm {
    /**
     * The three low bytes of each value sit close together, such as 7E, 74, 72 for warm500.
     */
    public val warm010: Long = I.d(0xFFFDFCFC)
    public val warm030: Long = I.d(0xFFF9F7F6)
    public val warm050: Long = I.d(0xFFF4F0ED)
    public val warm100: Long = I.d(0xFFE7E2DF)
    public val warm200: Long = I.d(0xFFCAC5C3)
    public val warm300: Long = I.d(0xFFB5ADAD)
    public val warm400: Long = I.d(0xFF9C9191)
    public val warm500: Long = I.d(0xFF7E7472)
    public val warm600: Long = I.d(0xFF665E5C)
    public val warm700: Long = I.d(0xFF4B4444)
    public val warm800: Long = I.d(0xFF3B3331)
    public val warm900: Long = I.d(0xFF141414)
    public val warm950: Long = I.d(0xFF0E0C0C)
}
