/*
 * Holds one shared composable lambda that draws the inside of a "sign on with another account"
 * button: an icon, a 3dp gap and a text label. It has a RowScope receiver, so it is meant to be
 * passed as the row content slot of a button. Both the icon and the label carry test tags and are
 * made focusable.
 */
package com.raltevo.android.vhbuildertools.switchaccount

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.gallazo.vanmo.authentication.R

object SwitchAccountSingletons {

    // Content of the "switch account" text button: icon, small gap, label.
    val buttonContent: @Composable (RowScope.() -> Unit) =
        {
            val icon = painterResource(id = R.drawable.switch_account)
            Icon(
                painter = icon, contentDescription = "Users Image",
                modifier = Modifier.testTag("switch_user_icon").focusable(),
                tint = Color.Unspecified
            )
            Spacer(Modifier.width(3.dp))
            Text(
                text = "Sign on with another account",
                modifier = Modifier.testTag("switch_user_text").focusable(),
                color = LocalThemeManager.current.themeState(currentComposer, ThemeColorsProvider.Default).value
                    .colors.text.link.enabled,
                fontWeight = FontWeight.SemiBold
            )
        }
}
