/*
 * Composable that shows the fixed, non-localized label "Search" as plain text.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object SearchTitleLambda {

    @Composable
    fun render() {
        Text("Search")
    }
}
