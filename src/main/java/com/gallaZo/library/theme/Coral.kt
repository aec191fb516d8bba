package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Coral {
    /**
     * These literals exceed Int range, so Kotlin types them as Long before passing them to I.d.
     */
    val coral010 = I.d(0xFFFFFAFA)
    val coral030 = I.d(0xFFFFF6F5)
    val coral050 = I.d(0xFFFFE9E6)
    val coral100 = I.d(0xFFFFDBD6)
    val coral200 = I.d(0xFFFFB1A6)
    val coral300 = I.d(0xFFFF8670)
    val coral400 = I.d(0xFFEB5A47)
    val coral500 = I.d(0xFFD73F26)
    val coral600 = I.d(0xFFBF2D19)
    val coral700 = I.d(0xFF87190A)
    val coral800 = I.d(0xFF5C1207)
    val coral900 = I.d(0xFF3C0C06)
    val coral950 = I.d(0xFF240400)
}
