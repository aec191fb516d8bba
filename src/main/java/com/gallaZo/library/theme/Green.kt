package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Green {
    /**
     * Same 13-step scale as the other families. A new family should reuse these suffixes for
     * consistency.
     */
    val green010 = I.d(0xFFF5FFFC)
    val green030 = I.d(0xFFE5FFF9)
    val green050 = I.d(0xFFCCFFEE)
    val green100 = I.d(0xFF8AFFD8)
    val green200 = I.d(0xFF0CEDA2)
    val green300 = I.d(0xFF00CC88)
    val green400 = I.d(0xFF00A86B)
    val green500 = I.d(0xFF008558)
    val green600 = I.d(0xFF026F43)
    val green700 = I.d(0xFF01563B)
    val green800 = I.d(0xFF02402F)
    val green900 = I.d(0xFF00241E)
    val green950 = I.d(0xFF001411)
}
