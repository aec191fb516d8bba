package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Cool {
    /**
     * Steps run in ascending suffix order, 010 through 950. Keep that order when inserting a new
     * step.
     */
    val cool010 = I.d(0xFFFCFCFD)
    val cool030 = I.d(0xFFF7F7F8)
    val cool050 = I.d(0xFFF2F2F3)
    val cool100 = I.d(0xFFE5E4E7)
    val cool200 = I.d(0xFFD1D1D7)
    val cool300 = I.d(0xFFABABB5)
    val cool400 = I.d(0xFF9293A0)
    val cool500 = I.d(0xFF727383)
    val cool600 = I.d(0xFF5A5A67)
    val cool700 = I.d(0xFF47454F)
    val cool800 = I.d(0xFF313036)
    val cool900 = I.d(0xFF1F1F1F)
    val cool950 = I.d(0xFF080808)

}
