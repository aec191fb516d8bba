package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

/**
 * Kept through shrinking, so these public shade names stay reachable unchanged.
 */
@Keep
public object Spring {
    /**
     * Every literal has FF in its top byte, and higher suffixes hold darker values.
     */
    public val spring010: Long = I.d(0xFFFDFEF0)
    public val spring030: Long = I.d(0xFFF4FFBD)
    public val spring050: Long = I.d(0xFFE8FF75)
    public val spring100: Long = I.d(0xFFC8FA00)
    public val spring200: Long = I.d(0xFFB3DB00)
    public val spring300: Long = I.d(0xFF93BD14)
    public val spring400: Long = I.d(0xFF759900)
    public val spring500: Long = I.d(0xFF5F8100)
    public val spring600: Long = I.d(0xFF4F6911)
    public val spring700: Long = I.d(0xFF405403)
    public val spring800: Long = I.d(0xFF243D00)
    public val spring900: Long = I.d(0xFF1E2801)
    public val spring950: Long = I.d(0xFF0C1302)
}
