/*
 * Holds three composable lambdas, created once, each delegating to the search-icon, clear-search
 * or title render object.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.runtime.Composable

object SearchFieldSingletons {

    val searchIconLambda: @Composable () -> Unit = {
        SearchIconLambda.render()
    }

    val clearLambda: @Composable () -> Unit = {
        ClearSearchLambda.render()
    }

    val titleLambda: @Composable () -> Unit = {
        SearchTitleLambda.render()
    }
}
