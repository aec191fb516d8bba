package com.raltevo.android.vhbuildertools.M

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

// androidx.compose.foundation.shape under shortened names: a thin forwarder.

/** RoundedCornerShapeKt: RoundedCornerShape(size) = c */
object g {
    fun c(size: Dp) = RoundedCornerShape(size)
}
