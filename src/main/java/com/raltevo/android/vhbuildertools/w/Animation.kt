package com.raltevo.android.vhbuildertools.w

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// androidx.compose.animation under shortened names: the types by typealias, the composable by a
// thin forwarder.

typealias AnimatedVisibilityScope = androidx.compose.animation.AnimatedVisibilityScope
typealias e = androidx.compose.animation.AnimatedVisibilityScope

@Composable
fun AnimatedVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) = androidx.compose.animation.AnimatedVisibility(visible, modifier, content = content)
