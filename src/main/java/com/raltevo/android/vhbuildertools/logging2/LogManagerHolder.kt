package com.raltevo.android.vhbuildertools.logging2

import androidx.compose.runtime.ProvidableCompositionLocal

/**
 * Holds the composition local through which screens reach the LogManager; each LogManager installs
 * one whose default is itself when it is created.
 */
object LogManagerHolder {
    @Volatile
    private var local: ProvidableCompositionLocal<LogManager>? = null

    fun install(local: ProvidableCompositionLocal<LogManager>) {
        this.local = local
    }

    val current: ProvidableCompositionLocal<LogManager>
        get() = local ?: error("no LogManager has been created")
}

/** The LogManager of the screen being composed. */
val LocalLogManager: ProvidableCompositionLocal<LogManager>
    get() = LogManagerHolder.current
