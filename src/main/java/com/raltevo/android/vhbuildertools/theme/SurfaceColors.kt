package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

/**
 * The surface colours as Compose colours, from the palette's packed values.
 */
class SurfaceColors(
    surface0: Long,
    surface1: Long,
    surface2: Long,
    surface3: Long
) {
    val surface0: Color = surface0.color
    val surface1: Color = surface1.color
    val surface2: Color = surface2.color
    val surface3: Color = surface3.color

    /** The app bar's background: the base surface. */
    val background: Color get() = surface0
    /** A full page's own background (the update-required screen's): the base surface. */
    val base: Color get() = surface0
    /** The background of sheets and full-screen pages: the plain (white) surface. */
    val primary: Color get() = surface1
    val colorWhite: Color get() = surface1
    /** Cards over a screen's background, and the sign-on screens' white: the plain surface. */
    val card: Color get() = surface1
    val wfwhite_10: Color get() = surface1
    /** A card or list container: the plain surface. */
    val surface: Color get() = surface1
    /** A section set off inside a card, a search or selection container: the warm surface. */
    val secondary: Color get() = surface2
    val container: Color get() = surface2
    /** A faint fill, such as a selection chip: the lightest warm surface. */
    val subtle: Color get() = surface3
    /** An input's fill (the search field's rounded background): the warm surface, as search containers. */
    val input: InputSurface get() = InputSurface(surface2)

    class InputSurface(val background: Color)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurfaceColors) return false
        if (surface0 != other.surface0) return false
        if (surface1 != other.surface1) return false
        if (surface2 != other.surface2) return false
        if (surface3 != other.surface3) return false
        return true
    }

    /**
     * Folds in declaration order, ((s0·31 + s1)·31 + s2)·31 + s3, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = surface0.hashCode()
        result = 31 * result + surface1.hashCode()
        result = 31 * result + surface2.hashCode()
        result = 31 * result + surface3.hashCode()
        return result
    }

    override fun toString(): String {
        return "Surfaces(" +
                "surface0=$surface0, " +
                "surface1=$surface1, " +
                "surface2=$surface2, " +
                "surface3=$surface3)"
    }
}
