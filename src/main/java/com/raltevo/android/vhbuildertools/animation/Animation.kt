package com.raltevo.android.vhbuildertools.animation

import androidx.compose.animation.core.Animatable as ComposeAnimatable

// androidx.compose.animation.core under shortened names: the types by typealias, the Float
// Animatable factory by a forwarder.

typealias Animatable<T, V> = androidx.compose.animation.core.Animatable<T, V>
typealias AnimationVector1D = androidx.compose.animation.core.AnimationVector1D

fun animatableOf(initialValue: Float): Animatable<Float, AnimationVector1D> = ComposeAnimatable(initialValue)
