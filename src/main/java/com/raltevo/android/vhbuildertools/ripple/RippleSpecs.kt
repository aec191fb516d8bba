package com.raltevo.android.vhbuildertools.ripple

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import com.raltevo.android.vhbuildertools.interaction.FocusEnter
import com.raltevo.android.vhbuildertools.interaction.FocusExit
import com.raltevo.android.vhbuildertools.interaction.Interaction
import com.raltevo.android.vhbuildertools.interaction.PressCancel
import com.raltevo.android.vhbuildertools.interaction.PressEnter
import com.raltevo.android.vhbuildertools.interaction.PressExit

// What RippleController reads beside its own lines: the alpha set of Compose material's ripple,
// the enter each exit refers to, and the state layer's animation specs.

typealias RippleAlpha = androidx.compose.material.ripple.RippleAlpha

internal val FocusExit.enter: FocusEnter get() = focus
internal val PressExit.enter: PressEnter get() = press
internal val PressCancel.enter: PressEnter get() = press

private val DefaultTweenSpec = TweenSpec<Float>(durationMillis = 15, easing = LinearEasing)

/** Focus fades in over 45 ms; hover and press over the default 15 ms. */
internal fun enterAnimationSpec(interaction: Interaction): AnimationSpec<Float> = when (interaction) {
    is FocusEnter -> TweenSpec(durationMillis = 45, easing = LinearEasing)
    else -> DefaultTweenSpec
}

/** Every state layer fades out over the default 15 ms. */
@Suppress("UNUSED_PARAMETER")
internal fun exitAnimationSpec(interaction: Interaction?): AnimationSpec<Float> = DefaultTweenSpec
