/*
 * Chooses the show/hide eye icon for a password field from a visibility flag fixed when the object
 * is built.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.gallazo.vanmo.authentication.R

internal class PasswordVisibilityIcon(private val isVisible: Boolean) {
    @Composable
    fun renderVisibilityIcon() {
        if (isVisible) {
            // When the text is visible, the icon is labelled "hide password", the action a tap
            // would take. Color.Unspecified keeps the drawable's own colours instead of a theme
            // tint.
            Icon(
                painter = painterResource(id = R.drawable.password_visible),
                contentDescription = "hide password",
                tint = Color.Unspecified
            )
        } else {
            Icon(
                painter = painterResource(id = R.drawable.password_hidden),
                contentDescription = "show password",
                tint = Color.Unspecified
            )
        }
    }
}
