/*
 * Holds the composable lambdas for the enter-code step: a scaffold content slot that shows
 * SVEnterCode, and a close icon.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import com.gallazo.vanmo.corelibrary.R

object EnterCodeComposables {
    /**
     * The PaddingValues argument is ignored; the shape only fits a scaffold content slot.
     */
    val enterCodeScreenLambda: @Composable (PaddingValues) -> Unit = { SVEnterCode() }
    /**
     * Color.Unspecified draws the drawable in its own colours, with no tint. The content
     * description is the text that accessibility services read for the icon.
     */
    val closeButtonLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.close_x),
            contentDescription = "Close this screen",
            tint = Color.Unspecified
        )
    }

}
