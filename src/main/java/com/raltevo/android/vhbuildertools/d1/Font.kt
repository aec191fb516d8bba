package com.raltevo.android.vhbuildertools.d1

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

// androidx.compose.ui.text.font under shortened names: the types by typealias, the renamed members
// (the companions' constants among them) by thin forwarders.

typealias FontWeight = androidx.compose.ui.text.font.FontWeight
typealias l = androidx.compose.ui.text.font.FontFamily

/** FontFamily(fonts) */
fun a(vararg fonts: Font): l = androidx.compose.ui.text.font.FontFamily(*fonts)

/** Font(resId, weight, style) */
fun b(resId: Int, weight: FontWeight = FontWeight.Normal, style: FontStyle = FontStyle.Normal): Font =
    androidx.compose.ui.text.font.Font(resId, weight, style)

/** FontWeight, with its companion as I */
object B {
    operator fun invoke(weight: Int): FontWeight = FontWeight(weight)

    val I = Weights

    object Weights {
        /** Light */
        fun e(): FontWeight = FontWeight.Light

        /** Medium */
        fun f(): FontWeight = FontWeight.Medium

        /** SemiBold */
        fun h(): FontWeight = FontWeight.SemiBold
    }
}

/** FontStyle, with its companion as b */
object w {
    val b = Styles

    object Styles {
        /** Italic */
        fun a(): FontStyle = FontStyle.Italic

        /** Normal */
        fun b(): FontStyle = FontStyle.Normal
    }
}
