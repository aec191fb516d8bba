package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Peri {
    val peri010 = I.d(0xFFFAFCFF)
    val peri030 = I.d(0xFFF5F9FF)
    val peri050 = I.d(0xFFEBF1FF)
    val peri100 = I.d(0xFFD6E2FF)
    val peri200 = I.d(0xFFB3C9FF)
    val peri300 = I.d(0xFF92B2FC)
    val peri400 = I.d(0xFF6490F7)
    val peri500 = I.d(0xFF406FDD)
    val peri600 = I.d(0xFF2B59C5)
    val peri700 = I.d(0xFF204097)
    val peri800 = I.d(0xFF122B6D)
    val peri900 = I.d(0xFF131A44)
    val peri950 = I.d(0xFF040A2F)
}
