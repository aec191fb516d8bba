package com.raltevo.android.vhbuildertools.ripple

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction

// What RippleController reads beside its own lines: the alpha set of Compose material's ripple,
// the enter each exit refers to, and the state layer's animation specs.

typealias RippleAlpha = androidx.compose.material.ripple.RippleAlpha

internal val FocusInteraction.Unfocus.enter: FocusInteraction.Focus get() = focus
internal val PressInteraction.Release.enter: PressInteraction.Press get() = press
internal val PressInteraction.Cancel.enter: PressInteraction.Press get() = press

private val DefaultTweenSpec = TweenSpec<Float>(durationMillis = 15, easing = LinearEasing)

/** Focus fades in over 45 ms; hover and press over the default 15 ms. */
internal fun enterAnimationSpec(interaction: Interaction): AnimationSpec<Float> = when (interaction) {
    is FocusInteraction.Focus -> TweenSpec(durationMillis = 45, easing = LinearEasing)
    else -> DefaultTweenSpec
}

/** Every state layer fades out over the default 15 ms. */
@Suppress("UNUSED_PARAMETER")
internal fun exitAnimationSpec(interaction: Interaction?): AnimationSpec<Float> = DefaultTweenSpec
