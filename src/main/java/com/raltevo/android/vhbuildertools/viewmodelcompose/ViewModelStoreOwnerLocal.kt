package com.raltevo.android.vhbuildertools.viewmodelcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelStoreOwnerLocal {

    /**
     * The default is null, so current can tell that no owner was provided and fall back to the
     * view tree lookup.
     */
    private val viewModelStoreOwnerKey = compositionLocalOf<ViewModelStoreOwner?> {
        defaultOwner()
    }

    private fun defaultOwner(): ViewModelStoreOwner? {
        return null
    }

    // Falls back to the owner attached to the current view tree when none was provided.
    val current: ViewModelStoreOwner?
        @Composable
        get() = viewModelStoreOwnerKey.current ?: find()

    infix fun provides(viewModelStoreOwner: ViewModelStoreOwner) =
        viewModelStoreOwnerKey.provides(viewModelStoreOwner)
}
