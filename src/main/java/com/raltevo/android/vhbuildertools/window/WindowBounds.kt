package com.raltevo.android.vhbuildertools.window

import android.graphics.Rect

/**
 * Wrapper class around [Rect] that represents the bounds of a window.
 * @property left the X coordinate of the left side of the bounding rectangle.
 * @property top the Y coordinate of the top of the bounding rectangle.
 * @property right the X coordinate of the right side of the bounding rectangle.
 * @property bottom the Y coordinate of the bottom of the bounding rectangle.
 */

class WindowBounds(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) {
    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    override fun toString(): String {
        return "${WindowBounds::class.java.simpleName} { [$left,$top,$right,$bottom] }"
    }

    /**
     * This builds a new Rect on each call, so callers can change it without affecting these
     * bounds.
     */
    fun toRect(): Rect {
        return Rect(left, top, right, bottom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This compares exact runtime classes, so a subclass instance never equals a WindowBounds
        // with the same edges.
        if (javaClass != other?.javaClass) return false

        other as WindowBounds

        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        return bottom == other.bottom
    }

    override fun hashCode(): Int {
        // Edges are combined in the same order as equals. For example, [1,2,3,4] gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        var result = left
        result = 31 * result + top
        result = 31 * result + right
        result = 31 * result + bottom
        return result
    }
}
