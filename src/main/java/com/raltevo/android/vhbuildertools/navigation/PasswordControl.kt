package com.raltevo.android.vhbuildertools.navigation

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether a secret field (password, PIN) is shown; the fields' show/hide button toggles it.
 */
interface PasswordControl {
    val isVisible: MutableStateFlow<Boolean>

    fun toggleVisibility()

    fun setVisible(isVisible: Boolean)

    fun toggle() = toggleVisibility()
}
