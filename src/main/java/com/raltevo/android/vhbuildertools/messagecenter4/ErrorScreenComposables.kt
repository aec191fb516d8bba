/*
 * Provides one shared composable lambda that draws the close icon.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.gallazo.vanmo.corelibrary.R

internal object ErrorScreenComposables {
    val lambda: @Composable () -> Unit =
        @Composable {
            // Color.Unspecified keeps the drawable's own colours instead of tinting it.
            Icon(
                painter = painterResource(R.drawable.close_x),
                contentDescription = "Close this screen",
                tint = Color.Unspecified
            )
        }
}
