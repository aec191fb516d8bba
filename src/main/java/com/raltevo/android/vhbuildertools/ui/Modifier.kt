package com.raltevo.android.vhbuildertools.ui

/** androidx.compose.ui.Modifier under this package's name. */
typealias Modifier = androidx.compose.ui.Modifier
