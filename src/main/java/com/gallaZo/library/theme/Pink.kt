/*
 * Holds a pink scale from near-white pink010 to near-black pink950 as packed Compose Color Longs.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Pink {
    /**
     * Color(pink010.toULong()) gives back the opaque colour 0xFFFFFAFB, since the Long keeps every
     * packed bit.
     */
    val pink010 = Color(0xFFFFFAFB).value.toLong()
    val pink030 = Color(0xFFFFF6F8).value.toLong()
    val pink050 = Color(0xFFFFEBF0).value.toLong()
    val pink100 = Color(0xFFFEDCE5).value.toLong()
    val pink200 = Color(0xFFFFA6BE).value.toLong()
    val pink300 = Color(0xFFF8829F).value.toLong()
    val pink400 = Color(0xFFEE597E).value.toLong()
    val pink500 = Color(0xFFD53963).value.toLong()
    val pink600 = Color(0xFFB52458).value.toLong()
    val pink700 = Color(0xFF8F1A41).value.toLong()
    val pink800 = Color(0xFF5A1125).value.toLong()
    val pink900 = Color(0xFF390A16).value.toLong()
    val pink950 = Color(0xFF290014).value.toLong()

}
