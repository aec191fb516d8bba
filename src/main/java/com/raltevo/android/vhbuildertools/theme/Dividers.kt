/*
 * Holds three divider Long values, and color derives a Compose Color from divider again on each
 * read.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

data class Dividers(
    val divider: Long,
    val headerPrimary: Long,
    val headerSecondary: Long
) {
    /** The plain divider's colour. */
    val color: Color get() = divider.color
}
