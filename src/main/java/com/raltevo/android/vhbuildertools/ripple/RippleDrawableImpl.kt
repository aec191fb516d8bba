package com.raltevo.android.vhbuildertools.ripple

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The ripple color starts as opaque black until setRippleColor replaces it. Bounded ripples get a
 * ColorDrawable mask, where -1 is opaque white as ARGB, to keep the ripple inside the bounds.
 * Unbounded ripples have no mask.
 */
internal class RippleDrawableImpl(
    private val bounded: Boolean
) : RippleDrawable(
    ColorStateList.valueOf(-16777216), // Opaque black
    null,
    if (bounded) ColorDrawable(-1) else null
) {
    private var color: Color? = null
    private var radius: Int? = null
    private var projected: Boolean = false

    /**
     * Alpha values above 1 are capped, so 1.5 becomes 1. Values below 1 pass through unchanged.
     */
    private fun withAlpha(color: Color, alpha: Float): Color {
        // The alpha is capped at 1.
        return color.copy(alpha = alpha.coerceAtMost(1f))
    }

    fun setRippleColor(color: Color, alpha: Float) {
        val colorWithAlpha = withAlpha(color, alpha)
        // A new ColorStateList is built only when the capped color differs from the last one
        // applied, so repeated calls with the same values do nothing.
        if (this.color == null || this.color != colorWithAlpha) {
            this.color = colorWithAlpha
            setColor(ColorStateList.valueOf(colorWithAlpha.toArgb()))
        }
    }

    fun setRippleRadius(radius: Int) {
        // The radius is reapplied only when it changes from the last value set here.
        if (this.radius == null || this.radius != radius) {
            this.radius = radius
            RadiusApplier.applyRadius(this, radius)
        }
    }

    /**
     * We override [RippleDrawable.getDirtyBounds] to access whether we are being projected
     * So we append a temporary boolean only used in [isProjected] to track this
     */
    override fun getDirtyBounds(): Rect {
        // For unbounded ripples, projected is true only while super.getDirtyBounds runs, so
        // isProjected reports true only from inside that call.
        if (!bounded) {
            projected = true
        }
        val bounds = super.getDirtyBounds()
        // Reset after the call so isProjected returns false at all other times.
        projected = false
        return bounds
    }

    /**
     * @return `true` if [getDirtyBounds] is being accessed, and we should report a bigger
     * drawing area than usual for our ripple, as we are going to be projected and need to draw
     * beyond our usual drawing surface
     */
    override fun isProjected(): Boolean {
        return projected
    }

    /**
     * Sets the radius of a [RippleDrawable].
     */
    private object RadiusApplier {

        fun applyRadius(ripple: RippleDrawable, radius: Int) {
            ripple.radius = radius
        }
    }

    companion object
}
