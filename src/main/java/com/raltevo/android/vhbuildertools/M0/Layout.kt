package com.raltevo.android.vhbuildertools.M0

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow as windowBounds

// androidx.compose.ui.layout under shortened names: the companion's constant and the
// LayoutCoordinates functions by thin forwarders.

/** ContentScale's companion */
object ContentScale {
    /** FillBounds */
    fun b() = androidx.compose.ui.layout.ContentScale.FillBounds
}

object BoundsUtils {
    fun boundsInWindow(coordinates: LayoutCoordinates): Rect = coordinates.windowBounds()
}

/** LayoutCoordinatesKt: boundsInWindow = c */
object w {
    fun c(coordinates: LayoutCoordinates) = Bounds(coordinates.windowBounds())

    /** Rect: left = i, top = l, right = j, bottom = e */
    class Bounds(private val rect: Rect) {
        fun i() = rect.left

        fun l() = rect.top

        fun j() = rect.right

        fun e() = rect.bottom
    }
}
