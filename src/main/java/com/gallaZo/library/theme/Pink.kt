package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Pink {
    /**
     * Thirteen steps, 010 through 950, matching every other hue object in this package.
     */
    val pink010 = I.d(0xFFFFFAFB)
    val pink030 = I.d(0xFFFFF6F8)
    val pink050 = I.d(0xFFFFEBF0)
    val pink100 = I.d(0xFFFEDCE5)
    val pink200 = I.d(0xFFFFA6BE)
    val pink300 = I.d(0xFFF8829F)
    val pink400 = I.d(0xFFEE597E)
    val pink500 = I.d(0xFFD53963)
    val pink600 = I.d(0xFFB52458)
    val pink700 = I.d(0xFF8F1A41)
    val pink800 = I.d(0xFF5A1125)
    val pink900 = I.d(0xFF390A16)
    val pink950 = I.d(0xFF290014)

}
