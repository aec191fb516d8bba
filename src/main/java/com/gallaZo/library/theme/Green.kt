/*
 * Holds a green scale from the palest green010 to the darkest green950, each as the Long of a
 * packed Compose Color.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Green {
    val green010 = Color(0xFFF5FFFC).value.toLong()
    val green030 = Color(0xFFE5FFF9).value.toLong()
    val green050 = Color(0xFFCCFFEE).value.toLong()
    val green100 = Color(0xFF8AFFD8).value.toLong()
    val green200 = Color(0xFF0CEDA2).value.toLong()
    val green300 = Color(0xFF00CC88).value.toLong()
    val green400 = Color(0xFF00A86B).value.toLong()
    val green500 = Color(0xFF008558).value.toLong()
    val green600 = Color(0xFF026F43).value.toLong()
    val green700 = Color(0xFF01563B).value.toLong()
    val green800 = Color(0xFF02402F).value.toLong()
    val green900 = Color(0xFF00241E).value.toLong()
    /**
     * 0xFF001411 packs to 0xFF00141100000000; for an sRGB colour the low 32 bits stay zero.
     */
    val green950 = Color(0xFF001411).value.toLong()
}
