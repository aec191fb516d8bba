/*
 * Holds one opaque color, zelle, stored as raw Compose Color bits in a Long.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
public object Zelle {
    public val zelle: Long = Color(0xFF6D1ED4).value.toLong()
}
