/*
 * Holds shared composable lambdas for an error screen, including a white close icon meant for a
 * close-button slot.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.gallazo.vanmo.corelibrary.R

object ErrorScreenSingletons {
    /**
     * As an object property, this is one lambda instance reused by every caller; the content
     * description gives screen readers a label for an icon-only button.
     */
    val closeButtonContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.close_x),
            contentDescription = "Close this screen",
            tint = Color.White
        )
    }

    val errorScreenContent: @Composable ColumnScope.() -> Unit = {
    }
}
