package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Indigo {
    /**
     * Suffixes mirror the other palettes from 010 to 950. Lookups by step name rely on that shared
     * set.
     */
    val indigo010 = I.d(0xFFFBFAFF)
    val indigo030 = I.d(0xFFF8F5FF)
    val indigo050 = I.d(0xFFF2F0FF)
    val indigo100 = I.d(0xFFE6E0FF)
    val indigo200 = I.d(0xFFCEC3FE)
    val indigo300 = I.d(0xFFB7A3FF)
    val indigo400 = I.d(0xFF9A80FA)
    val indigo500 = I.d(0xFF7E64D3)
    val indigo600 = I.d(0xFF6048AD)
    val indigo700 = I.d(0xFF463782)
    val indigo800 = I.d(0xFF352B6B)
    val indigo900 = I.d(0xFF21184E)
    val indigo950 = I.d(0xFF110D20)
}
