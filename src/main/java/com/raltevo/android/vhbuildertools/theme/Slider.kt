package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

/**
 * As a data class, two Slider values with the same track color are equal.
 */
data class Slider(
    val trackFill: Color
)
