/*
 * Holds a grey scale from near-white cool010 to near-black cool950, each as the Long of a packed
 * Compose Color.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Cool {
    /**
     * For sRGB the ARGB sits in the upper 32 bits, so 0xFFFCFCFD becomes 0xFFFCFCFD00000000, a
     * negative Long because alpha FF sets the sign bit.
     */
    val cool010 = Color(0xFFFCFCFD).value.toLong()
    val cool030 = Color(0xFFF7F7F8).value.toLong()
    val cool050 = Color(0xFFF2F2F3).value.toLong()
    val cool100 = Color(0xFFE5E4E7).value.toLong()
    val cool200 = Color(0xFFD1D1D7).value.toLong()
    val cool300 = Color(0xFFABABB5).value.toLong()
    val cool400 = Color(0xFF9293A0).value.toLong()
    val cool500 = Color(0xFF727383).value.toLong()
    val cool600 = Color(0xFF5A5A67).value.toLong()
    val cool700 = Color(0xFF47454F).value.toLong()
    val cool800 = Color(0xFF313036).value.toLong()
    val cool900 = Color(0xFF1F1F1F).value.toLong()
    val cool950 = Color(0xFF080808).value.toLong()

}
