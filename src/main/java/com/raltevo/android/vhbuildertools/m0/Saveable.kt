package com.raltevo.android.vhbuildertools.m0

import androidx.compose.runtime.Composable

// androidx.compose.runtime.saveable under shortened names: a thin forwarder.

@Composable
fun <T : Any> rememberSaveable(vararg inputs: Any?, init: () -> T): T =
    androidx.compose.runtime.saveable.rememberSaveable(*inputs, init = init)
