package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Core {
    /**
     * Standalone values with no numbered scale. wfgraphite shares Neutral.pnrNeutral80's literal.
     */
    val black1000 = I.d(0xFF000000)
    val white000 = I.d(0xFFFFFFFF)
    val wfyellow = I.d(0xFFFFCD41)
    val wfred550 = I.d(0xFFD71E28)
    val wfgraphite = I.d(0xFF403C3A)
    val ceoblue = I.d(0xFF00558E)
}
