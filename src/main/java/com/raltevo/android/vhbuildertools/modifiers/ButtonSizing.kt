package com.raltevo.android.vhbuildertools.modifiers

import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A button's width cap, so that a full-width button stays button-sized on a wide screen. */
fun Modifier.buttonSizing(): Modifier = sizeIn(maxWidth = 320.dp)
