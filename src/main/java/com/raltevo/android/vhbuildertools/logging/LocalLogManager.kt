package com.raltevo.android.vhbuildertools.logging

import androidx.compose.runtime.ProvidableCompositionLocal
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.logging2.LogManagerHolder

/** The LogManager of the screen being composed (the same local as logging2's). */
val LocalLogManager: ProvidableCompositionLocal<LogManager>
    get() = LogManagerHolder.current
