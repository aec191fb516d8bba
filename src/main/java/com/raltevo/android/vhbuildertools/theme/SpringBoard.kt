/*
 * Wraps the icon surface colour pair, default and pressed, as raw Long values.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

data class SpringBoard(
    val iconSurface: IconSurface
) {
    data class IconSurface(
        val default: Long,
        val press: Long
    )
}
