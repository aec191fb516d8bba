package com.raltevo.android.vhbuildertools.x0

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap as asImage

// androidx.compose.ui.graphics under shortened names. Callers keep some colours as the Long that
// packs a Color (Color.value); those members take and give that Long.

typealias Color = androidx.compose.ui.graphics.Color

fun Bitmap.asImageBitmap(): ImageBitmap = asImage()

/** Color, as the packed Long */
object I {
    /** Color(argb).value */
    @JvmStatic fun d(argb: Long): Long = androidx.compose.ui.graphics.Color(argb).value.toLong()
}

/** Color's members on the packed Long */
object G {
    val b = Colors

    /** equals */
    @JvmStatic fun m(color: Long, other: Long): Boolean = color == other

    /** hashCode */
    @JvmStatic fun s(color: Long): Int = color.toULong().hashCode()

    /** toString */
    @JvmStatic fun t(color: Long): String = Color(color.toULong()).toString()

    /** Color.Companion */
    object Colors {
        /** Transparent */
        fun d(): Color = Color.Transparent

        /** Unspecified */
        fun e(): Color = Color.Unspecified
    }
}
