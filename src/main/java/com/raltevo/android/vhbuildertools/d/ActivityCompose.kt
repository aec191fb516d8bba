package com.raltevo.android.vhbuildertools.d

import androidx.compose.runtime.Composable

// androidx.activity.compose under shortened names: thin forwarders.

val LocalOnBackPressedDispatcherOwner get() = androidx.activity.compose.LocalOnBackPressedDispatcherOwner

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) = androidx.activity.compose.BackHandler(enabled, onBack)
