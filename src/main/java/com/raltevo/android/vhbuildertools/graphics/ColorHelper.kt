package com.raltevo.android.vhbuildertools.graphics

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * A Compose colour carried as its packed Long (statusbar.StatusBarColorHelper passes colours this
 * way).
 */
@JvmInline
value class ColorHelper(val color: Color) {
    fun toLong(): Long = color.value.toLong()

    companion object {
        fun fromLong(value: Long): ColorHelper = ColorHelper(Color(value.toULong()))
    }
}

/** The packed Compose colour as an ARGB int. */
fun Long.colorToArgb(): Int = Color(toULong()).toArgb()
