/*
 * Holds a periwinkle-blue scale from near-white peri010 to near-black peri950 as packed Compose
 * Color Longs.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Peri {
    val peri010 = Color(0xFFFAFCFF).value.toLong()
    val peri030 = Color(0xFFF5F9FF).value.toLong()
    val peri050 = Color(0xFFEBF1FF).value.toLong()
    val peri100 = Color(0xFFD6E2FF).value.toLong()
    val peri200 = Color(0xFFB3C9FF).value.toLong()
    val peri300 = Color(0xFF92B2FC).value.toLong()
    val peri400 = Color(0xFF6490F7).value.toLong()
    val peri500 = Color(0xFF406FDD).value.toLong()
    val peri600 = Color(0xFF2B59C5).value.toLong()
    val peri700 = Color(0xFF204097).value.toLong()
    val peri800 = Color(0xFF122B6D).value.toLong()
    val peri900 = Color(0xFF131A44).value.toLong()
    /**
     * peri950 stores 0xFF040A2F00000000; an unsigned shift right by 32 recovers 0xFF040A2F.
     */
    val peri950 = Color(0xFF040A2F).value.toLong()
}
