/*
 * Holds six standalone colours, including pure black and white, as packed Compose Color Longs
 * computed on first access.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Core {
    val black1000 = Color(0xFF000000).value.toLong()
    val white000 = Color(0xFFFFFFFF).value.toLong()
    val wfyellow = Color(0xFFFFCD41).value.toLong()
    val wfred550 = Color(0xFFD71E28).value.toLong()
    val wfgraphite = Color(0xFF403C3A).value.toLong()
    val ceoblue = Color(0xFF00558E).value.toLong()
}
