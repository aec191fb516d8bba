package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition local providing a [ProgressDelegate] to child widgets.
 * Reading it where no value was provided throws.
 *
 * Example:
 * ```
 * CompositionLocalProvider(LocalProgressDelegate provides progressDelegate) {
 *     // Composable tree that dispatches events that trigger async operations
 * }
 * ```
 */
val LocalProgressDelegate: ProvidableCompositionLocal<ProgressDelegate> =
    staticCompositionLocalOf {
        // As a static local, replacing the provided delegate recomposes the whole provided
        // subtree, not only the readers.
        error("LocalProgressDelegate not provided")
    }

/** LocalProgressDelegate under the name some widgets read it by. */
@get:JvmName("localProgressDelegateLowercase")
val localProgressDelegate: ProvidableCompositionLocal<ProgressDelegate> get() = LocalProgressDelegate
