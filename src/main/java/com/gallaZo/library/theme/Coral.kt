/*
 * Holds a coral scale from near-white coral010 to near-black coral950 as Long copies of packed
 * Compose Color values. Each property is computed once, when the object is first accessed.
 * Color(value.toULong()) turns a stored Long back into the same Color, because toLong and toULong
 * keep every bit.
 */
package com.gallazo.library.theme

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color

@Keep
object Coral {
    /**
     * These literals exceed Int range, so Kotlin types them as Long before passing them to Color.
     */
    val coral010 = Color(0xFFFFFAFA).value.toLong()
    val coral030 = Color(0xFFFFF6F5).value.toLong()
    val coral050 = Color(0xFFFFE9E6).value.toLong()
    val coral100 = Color(0xFFFFDBD6).value.toLong()
    val coral200 = Color(0xFFFFB1A6).value.toLong()
    val coral300 = Color(0xFFFF8670).value.toLong()
    val coral400 = Color(0xFFEB5A47).value.toLong()
    val coral500 = Color(0xFFD73F26).value.toLong()
    val coral600 = Color(0xFFBF2D19).value.toLong()
    val coral700 = Color(0xFF87190A).value.toLong()
    val coral800 = Color(0xFF5C1207).value.toLong()
    val coral900 = Color(0xFF3C0C06).value.toLong()
    val coral950 = Color(0xFF240400).value.toLong()
}
