/*
 * Holds one shared composable lambda that renders PickListLambda's content.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.runtime.Composable

object PickListSingletons {

    val lambda: @Composable () -> Unit = {
        PickListLambda.render()
    }
}
