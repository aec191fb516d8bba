package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Orange {
    /**
     * Each value is computed once when Orange is first accessed. Later reads reuse the stored
     * result.
     */
    val orange010 = I.d(0xFFFFF9F5)
    val orange030 = I.d(0xFFFFF5F0)
    val orange050 = I.d(0xFFFFECE0)
    val orange100 = I.d(0xFFFFDFCC)
    val orange200 = I.d(0xFFFFC5A3)
    val orange300 = I.d(0xFFFF9657)
    val orange400 = I.d(0xFFEB691E)
    val orange500 = I.d(0xFFCC4B00)
    val orange600 = I.d(0xFFA93E00)
    val orange700 = I.d(0xFF7A2C00)
    val orange800 = I.d(0xFF5B2303)
    val orange900 = I.d(0xFF351200)
    val orange950 = I.d(0xFF1F0B00)

}
