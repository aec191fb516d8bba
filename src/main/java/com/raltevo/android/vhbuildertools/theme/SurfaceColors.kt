package com.raltevo.android.vhbuildertools.theme

import com.raltevo.android.vhbuildertools.x0.G

/**
 * Each color is a raw Long, so equals, hashCode and toString run every field through G rather than
 * relying on Long's own methods.
 */
class SurfaceColors(
    val surface0: Long,
    val surface1: Long,
    val surface2: Long,
    val surface3: Long
) {
    /** The app bar's background: the base surface. */
    val background: Long get() = surface0
    /** The background of sheets and full-screen pages: the plain (white) surface. */
    val primary: Long get() = surface1
    val colorWhite: Long get() = surface1
    /** Cards over a screen's background, and the sign-on screens' white: the plain surface. */
    val card: Long get() = surface1
    val wfwhite_10: Long get() = surface1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurfaceColors) return false
        if (!G.m(surface0, other.surface0)) return false
        if (!G.m(surface1, other.surface1)) return false
        if (!G.m(surface2, other.surface2)) return false
        if (!G.m(surface3, other.surface3)) return false
        return true
    }

    /**
     * Folds in declaration order, ((s0·31 + s1)·31 + s2)·31 + s3, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = G.s(surface0)
        result = 31 * result + G.s(surface1)
        result = 31 * result + G.s(surface2)
        result = 31 * result + G.s(surface3)
        return result
    }

    override fun toString(): String {
        return "Surfaces(" +
                "surface0=${G.t(surface0)}, " +
                "surface1=${G.t(surface1)}, " +
                "surface2=${G.t(surface2)}, " +
                "surface3=${G.t(surface3)})"
    }
}
