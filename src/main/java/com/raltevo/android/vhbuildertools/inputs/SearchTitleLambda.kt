package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.Z.Text

object SearchTitleLambda {

    @Composable
    fun render() {
        // The label is a fixed literal, not a string resource.
        Text("Search")
    }
}
