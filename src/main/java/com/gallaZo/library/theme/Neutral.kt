/*
 * Holds a neutral scale from near-white pnrNeutral05 to near-black pnrNeutral100 as packed Compose
 * Color Longs. The suffixes do not step evenly.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Neutral {
    val pnrNeutral05 = Color(0xFFF9F7F6).value.toLong()
    val pnrNeutral06 = Color(0xFFF1F1F1).value.toLong()
    val pnrNeutral10 = Color(0xFFF3F2F2).value.toLong()
    val pnrNeutral20 = Color(0xFFE7E5E4).value.toLong()
    val pnrNeutral30 = Color(0xFFCFCAC7).value.toLong()
    val pnrNeutral40 = Color(0xFFB0AAA7).value.toLong()
    val pnrNeutral50 = Color(0xFF8F8784).value.toLong()
    val pnrNeutral60 = Color(0xFF736C69).value.toLong()
    val pnrNeutral70 = Color(0xFF544F4D).value.toLong()
    /**
     * Same value as Core.wfgraphite, 0xFF403C3A, so the two read back as equal Colors.
     */
    val pnrNeutral80 = Color(0xFF403C3A).value.toLong()
    val pnrNeutral90 = Color(0xFF2E2B2A).value.toLong()
    val pnrNeutral100 = Color(0xFF181616).value.toLong()
}
