/*
 * Draws the clear-search icon from the core library's resources as a fixed 24 dp Compose icon.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.gallazo.vanmo.corelibrary.R

object ClearSearchLambda {

    @Composable
    fun render() {
        Icon(
            painter = painterResource(R.drawable.ic_close_clear_circle),
            contentDescription = "clear search",
            modifier = Modifier.size(24.dp),
        )
    }
}
