package com.raltevo.android.vhbuildertools.state

/**
 * Provides the standard mapping from a boolean to the [ToggleableState].
 */
fun Boolean.toToggleableState(): ToggleableState {
    // Never returns Indeterminate. Only On and Off can come from a Boolean.
    return if (this) ToggleableState.On else ToggleableState.Off
}
