/*
 * Groups the carousel dot's Long values for its deselected, selected and reverse-selected states.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

data class Carousel(
    val dot: Dot
) {
    data class Dot(
        val deselected: Long,
        val selected: Long,
        val selectedReverse: Long
    )
}
