package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
object Neutral {
    /**
     * pnrNeutral80 repeats Core.wfgraphite's literal, and editing one leaves the other unchanged.
     * Suffixes run 05 to 100.
     */
    val pnrNeutral05 = I.d(0xFFF9F7F6)
    val pnrNeutral06 = I.d(0xFFF1F1F1)
    val pnrNeutral10 = I.d(0xFFF3F2F2)
    val pnrNeutral20 = I.d(0xFFE7E5E4)
    val pnrNeutral30 = I.d(0xFFCFCAC7)
    val pnrNeutral40 = I.d(0xFFB0AAA7)
    val pnrNeutral50 = I.d(0xFF8F8784)
    val pnrNeutral60 = I.d(0xFF736C69)
    val pnrNeutral70 = I.d(0xFF544F4D)
    val pnrNeutral80 = I.d(0xFF403C3A)
    val pnrNeutral90 = I.d(0xFF2E2B2A)
    val pnrNeutral100 = I.d(0xFF181616)
}
