/*
 * Supplies the camera icon for the Retake photos button, both as a composable lambda value and as
 * a no-argument composable that calls it.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.gallazo.vanmo.deposits.R

object CheckDetailsScreenComposables {
    /**
     * The String argument is ignored, and the null description marks the icon as decorative.
     */
    val cameraIcon: @Composable (String) -> Unit = {
        Icon(
            painter = painterResource(R.drawable.camera),
            contentDescription = null
        )
    }

    /** The camera icon in the Retake photos button. */
    @Composable
    fun CameraIcon() = cameraIcon("")
}
