package com.raltevo.android.vhbuildertools.v0

// androidx.compose.ui.focus under shortened names.

typealias FocusManager = androidx.compose.ui.focus.FocusManager
typealias FocusState = androidx.compose.ui.focus.FocusState
