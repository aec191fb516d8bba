package com.raltevo.android.vhbuildertools.geometry

// androidx.compose.ui.geometry.Rect under a shortened name.

typealias ContentRect = androidx.compose.ui.geometry.Rect
