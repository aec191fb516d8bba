/*
 * Composable entry point that only delegates to renderTrailingIcon, adding nothing.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.runtime.Composable

object PickListLambda {

    @Composable
    fun render() {
        renderTrailingIcon()
    }
}
