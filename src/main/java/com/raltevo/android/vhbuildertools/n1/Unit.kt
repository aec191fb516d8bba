package com.raltevo.android.vhbuildertools.n1

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.roundToIntRect
import androidx.compose.ui.unit.sp as spOf

// androidx.compose.ui.unit under shortened names: the types by typealias, the renamed members by
// thin forwarders.

typealias Dp = androidx.compose.ui.unit.Dp
typealias h = androidx.compose.ui.unit.Dp

val Int.dp: Dp get() = Dp(toFloat())
val Float.dp: Dp get() = Dp(this)
val Double.dp: Dp get() = Dp(toFloat())
val Int.sp: TextUnit get() = spOf
val Float.sp: TextUnit get() = spOf
val Double.sp: TextUnit get() = spOf

/** sp */
object w {
    @JvmStatic fun f(value: Int): TextUnit = value.spOf
}

object RectUtils {
    /** Rect.roundToIntRect() */
    @JvmStatic fun toIntRect(rect: Rect): IntRect = rect.roundToIntRect()
}
