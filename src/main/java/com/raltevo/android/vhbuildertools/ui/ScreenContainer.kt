package com.raltevo.android.vhbuildertools.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Holds a screen (which draws its own template) over the whole destination area. */
@Composable
fun ScreenContainer(content: @Composable () -> Unit) = Box(Modifier.fillMaxSize()) { content() }
