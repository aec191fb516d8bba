/*
 * Holds an orange scale from near-white orange010 to near-black orange950 as packed Compose Color
 * Longs.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Orange {
    val orange010 = Color(0xFFFFF9F5).value.toLong()
    val orange030 = Color(0xFFFFF5F0).value.toLong()
    val orange050 = Color(0xFFFFECE0).value.toLong()
    val orange100 = Color(0xFFFFDFCC).value.toLong()
    val orange200 = Color(0xFFFFC5A3).value.toLong()
    val orange300 = Color(0xFFFF9657).value.toLong()
    val orange400 = Color(0xFFEB691E).value.toLong()
    val orange500 = Color(0xFFCC4B00).value.toLong()
    val orange600 = Color(0xFFA93E00).value.toLong()
    val orange700 = Color(0xFF7A2C00).value.toLong()
    val orange800 = Color(0xFF5B2303).value.toLong()
    val orange900 = Color(0xFF351200).value.toLong()
    /**
     * To get the ARGB back as a 32-bit value, use (orange950 ushr 32).toInt(), because the ARGB
     * occupies the upper half of the Long.
     */
    val orange950 = Color(0xFF1F0B00).value.toLong()

}
