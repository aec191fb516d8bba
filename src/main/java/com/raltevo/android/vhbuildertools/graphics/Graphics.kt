package com.raltevo.android.vhbuildertools.graphics

import androidx.compose.ui.graphics.toArgb as composeToArgb

// androidx.compose.ui.graphics under shortened names: the types by typealias, toArgb by a
// forwarder.

typealias Color = androidx.compose.ui.graphics.Color
typealias ClipOp = androidx.compose.ui.graphics.ClipOp

fun Color.toArgb(): Int = composeToArgb()
