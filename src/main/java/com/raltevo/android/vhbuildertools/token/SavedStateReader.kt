/*
 * Reads navigation arguments from a SavedStateHandle, giving an empty flow ID or false when a key
 * is absent.
 */
package com.raltevo.android.vhbuildertools.token

import androidx.lifecycle.SavedStateHandle

class SavedStateReader {
    fun getFlowId(savedStateHandle: SavedStateHandle): String {
       return savedStateHandle.get<String>("flowId") ?: ""
    }

    fun isSetupPinComplete(savedStateHandle: SavedStateHandle): Boolean {
        return savedStateHandle.get<Boolean>("setupPinComplete") ?: false
    }
}
