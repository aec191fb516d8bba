package com.raltevo.android.vhbuildertools.P0

// androidx.compose.ui.platform under shortened names.

val LocalFocusManager get() = androidx.compose.ui.platform.LocalFocusManager
