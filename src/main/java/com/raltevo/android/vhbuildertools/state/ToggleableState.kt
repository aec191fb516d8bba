package com.raltevo.android.vhbuildertools.state

/**
 * A toggle state with three values. Indeterminate has no Boolean counterpart.
 */
enum class ToggleableState {
    /**
     * Represents [Boolean] `true` for a component that can be toggled.
     */
    On,

    /**
     * Represents [Boolean] `false` for a component that can be toggled.
     */
    Off,

    /**
     * Represents an intermediate value, aka `null`, for a component that can be toggled.
     */
    Indeterminate
}
