/*
 * Holds an indigo scale from near-white indigo010 to near-black indigo950 as packed Compose Color
 * Longs.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Indigo {
    /**
     * Because the packed form keeps the ARGB in the top bits, two stored Longs are equal exactly
     * when their sRGB colours are equal.
     */
    val indigo010 = Color(0xFFFBFAFF).value.toLong()
    val indigo030 = Color(0xFFF8F5FF).value.toLong()
    val indigo050 = Color(0xFFF2F0FF).value.toLong()
    val indigo100 = Color(0xFFE6E0FF).value.toLong()
    val indigo200 = Color(0xFFCEC3FE).value.toLong()
    val indigo300 = Color(0xFFB7A3FF).value.toLong()
    val indigo400 = Color(0xFF9A80FA).value.toLong()
    val indigo500 = Color(0xFF7E64D3).value.toLong()
    val indigo600 = Color(0xFF6048AD).value.toLong()
    val indigo700 = Color(0xFF463782).value.toLong()
    val indigo800 = Color(0xFF352B6B).value.toLong()
    val indigo900 = Color(0xFF21184E).value.toLong()
    val indigo950 = Color(0xFF110D20).value.toLong()
}
