package com.raltevo.android.vhbuildertools.w0

// androidx.compose.ui.geometry under shortened names.

typealias Offset = androidx.compose.ui.geometry.Offset
