/*
 * Tracks the hover, focus and press interactions that are still active, and animates one alpha
 * value toward the level for the newest of them. That alpha is then used to draw a circle.
 * handleInteraction must be called with each interaction event and a coroutine scope. It updates
 * the list, and when the newest entry changes it launches an animation on the shared animatable.
 * draw reads the animatable's current value on each call and draws nothing while that value is not
 * positive. When bounded, the circle is clipped to the draw scope's size.
 */
package com.raltevo.android.vhbuildertools.ripple

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Animates and draws the state layer of a ripple for hover, focus and press interactions.
 */
private class RippleController(
    private val bounded: Boolean,
    private val rippleAlpha: () -> RippleAlpha,
) {
    /**
     * The currently active [Interaction].
     */
    private var currentInteraction: Interaction? = null

    /**
     * Animatable used to animate the transition between different ripples / states.
     */
    private val animatable: Animatable<Float, AnimationVector1D> = Animatable(0f)

    /**
     * [Interaction]s currently active within this ripple.
     */
    private val interactions = mutableListOf<Interaction>()

    fun draw(drawScope: DrawScope, radius: Float, color: Color) {
        val alpha = animatable.value
        // Written as a negation so that zero, negative values and NaN all return without drawing.
        if (!(alpha > 0f)) return
        // The animated alpha replaces the color's own alpha rather than scaling it.
        val colorWithAlpha = color.copy(alpha = alpha)
        if (bounded) {
            // Clip the state layer to the bounds of the draw scope.
            val width = drawScope.size.width
            val height = drawScope.size.height
            val clipOp = ClipOp.Intersect
            val drawContext = drawScope.drawContext
            // The size is saved so the finally block can restore it along with the canvas state,
            // even if drawing throws.
            val previousSize = drawContext.size
            drawContext.canvas.save()
            try {
                // With an Intersect clip from the origin to (width, height), a circle of radius
                // 100 in a 50 by 50 scope shows only the part inside that square.
                drawContext.transform.clipRect(0f, 0f, width, height, clipOp)
                drawScope.drawCircle(colorWithAlpha, radius)
            } finally {
                drawContext.canvas.restore()
                drawContext.size = previousSize
            }
        } else {
            drawScope.drawCircle(colorWithAlpha, radius)
        }
    }

    fun handleInteraction(interaction: Interaction, scope: CoroutineScope) {
        when (interaction) {
            is HoverInteraction.Enter -> {
                interactions.add(interaction)
            }
            is HoverInteraction.Exit -> {
                // Removes the matching Enter by equality; if that Enter was never added, the list
                // is left unchanged.
                interactions.remove(interaction.enter)
            }
            is FocusInteraction.Focus -> {
                interactions.add(interaction)
            }
            is FocusInteraction.Unfocus -> {
                interactions.remove(interaction.enter)
            }
            is PressInteraction.Press -> {
                interactions.add(interaction)
            }
            is PressInteraction.Release -> {
                interactions.remove(interaction.enter)
            }
            is PressInteraction.Cancel -> {
                interactions.remove(interaction.enter)
            }

            else -> return
        }
        // The most recently added interaction that is still active wins. For example, after a
        // hover Enter and then a Press, the Press is newest; after its Release, the hover Enter
        // becomes newest again.
        val newInteraction = interactions.lastOrNull()

        // Removing an entry that is not the newest leaves the newest unchanged, so no new
        // animation starts.
        if (currentInteraction != newInteraction) {
            if (newInteraction != null) {
                val currentRippleAlpha = rippleAlpha()
                val targetAlpha = when (newInteraction) {
                    is HoverInteraction.Enter -> currentRippleAlpha.hoveredAlpha
                    is FocusInteraction.Focus -> currentRippleAlpha.focusedAlpha
                    is PressInteraction.Press -> currentRippleAlpha.pressedAlpha
                    else -> 0f
                }
                // The list is non-empty here, so this is the same interaction as newInteraction.
                val lastInteraction = interactions.last()
                val animationSpec = enterAnimationSpec(lastInteraction)
                // A later animateTo on the same Animatable cancels any animation still running, so
                // the most recent target wins.
                scope.launch { animatable.animateTo(targetAlpha, animationSpec) }
            } else {
                // The exit spec comes from the interaction that has just stopped being newest.
                val animationSpec = exitAnimationSpec(currentInteraction)
                scope.launch { animatable.animateTo(0f, animationSpec) }
            }
            // This is assigned only after the launches, so exitAnimationSpec above still sees the
            // previous interaction.
            currentInteraction = newInteraction
        }
    }
}
