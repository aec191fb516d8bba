package com.raltevo.android.vhbuildertools.timeinfo

import androidx.compose.runtime.Composable

object ComposableSingletons {
    // Sheet body, created once and reused on every composition
    val content: @Composable () -> Unit = { BottomSheetContent() }
}
