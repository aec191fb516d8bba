/*
 * Holds a shared composable lambda that takes a String and draws a fixed icon; its null content
 * description marks the icon as decorative for accessibility services.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.gallazo.vanmo.authentication.R

object TokenRevalidationSingletons {
    val revalidationContent: @Composable (String) -> Unit = {
        Icon(
            painter = painterResource(R.drawable.vsl_icon),
            contentDescription = null
        )
    }
}
