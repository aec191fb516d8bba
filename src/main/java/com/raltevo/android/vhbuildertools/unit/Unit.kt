package com.raltevo.android.vhbuildertools.unit

// androidx.compose.ui.unit under this package's names.

typealias Dp = androidx.compose.ui.unit.Dp

val Int.dp: Dp get() = Dp(toFloat())
