package com.raltevo.android.vhbuildertools.drawscope

// androidx.compose.ui.graphics.drawscope.DrawScope under a shortened name.

typealias DrawScope = androidx.compose.ui.graphics.drawscope.DrawScope
