/*
 * Draws a themed alert card with an icon chosen by the alert type, a bold message beside it and an
 * optional centered action link underneath. Padding depends on the screen orientation and on
 * whether the screen counts as large, both read from the current configuration. All colors come
 * from the theme manager's current state. Test tags are built from the caller's tag and the type
 * name, so tag "login" with ERROR gives "login_ERROR_icon" and "login_message".
 */
package com.raltevo.android.vhbuildertools.vanmomessage

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color

@Composable
fun showVanMoMessage(
    type : AlertType,
    message: AnnotatedString,
    tag: String = "",
    actionLabel : String = "",
    onAction : () -> Unit = {},
    actionTag : String = "",
    isActionVisible : Boolean = true
){
    val config = LocalConfiguration.current
    // Together these two flags choose the padding below, and a large screen is handled the same
    // way in either orientation.
    val  isPortrait : Boolean =   config.orientation == Configuration.ORIENTATION_PORTRAIT
    val  isTablet : Boolean =   config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    // Border, background, message text and link colors are all read from this one theme state
    // value.
    val state = LocalThemeManager.current.getThemeState().value
    val colors = state.colors

    // A portrait phone gets a 24dp top, a landscape phone gets 32dp sides and top, and a large
    // screen gets 16dp sides with a 32dp top.
    val paddingCardValues = when {
        isPortrait && !isTablet -> PaddingValues(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 16.dp)
        !isPortrait && !isTablet -> PaddingValues(start = 32.dp, end = 32.dp, top = 32.dp, bottom = 16.dp)
        else -> PaddingValues(start = 16.dp, end = 16.dp, top = 32.dp, bottom = 16.dp)
    }

    // Only a landscape phone gets 40dp here; every other case uses 32dp.
    val paddingTopValue = when {
        isPortrait && !isTablet -> 32.dp
        !isPortrait && !isTablet -> 40.dp
        else -> 32.dp
    }

    Card(
        border = BorderStroke(1.dp, colors.border.first.color),
        colors = CardDefaults.cardColors(
            containerColor = colors.surface.background.color
        )
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(paddingCardValues), verticalArrangement = Arrangement.Center){
            Row (verticalAlignment = Alignment.Top
            ) {
                // An Unspecified tint keeps the drawable's own colors, and the empty content
                // description gives the icon no spoken label.
                Icon(
                    painter = painterResource(type.getIcon()),
                    contentDescription = "",
                    modifier = Modifier.testTag("${tag}_${type.name}_icon"),
                    tint = Color.Unspecified
                )
                Text(
                    text = message,
                    modifier = Modifier.padding(start = 8.dp).testTag("${tag}_message"),
                    style = TextStyle(
                        color = colors.text.primary.color,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontStyle = FontStyle.Normal,
                        lineHeight = 16.sp
                    )
                )
            }
            // When this is false, the card holds only the icon and message row.
            if (isActionVisible) {
                // The two padding calls add up, so the space above the label is paddingTopValue
                // plus 16dp, for example 48dp on a portrait phone.
                Row (
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = paddingTopValue)
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = actionLabel,
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .testTag(actionTag)
                            .clickable {
                                // With the default empty label, taps do nothing, but the empty
                                // text still keeps its padding and click area.
                                if (actionLabel.isNotEmpty()) {
                                    onAction()
                                }
                            },
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = colors.text.link.default.color,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            fontStyle = FontStyle.Normal,
                            lineHeight = 18.sp
                        )
                    )
                }
            }
        }
    }
}

/** The message card's icon for each severity. */
private fun AlertType.getIcon(): Int = when (this) {
    // The drawable ids come from another package's resource class, so that class must define each
    // of these names. The when has no else branch, so every AlertType value needs its own branch
    // here.
    AlertType.INFO -> com.gallazo.vanmo.accounts.R.drawable.info
    AlertType.ERROR -> com.gallazo.vanmo.accounts.R.drawable.messaging_error
    AlertType.CONFIRMATION -> com.gallazo.vanmo.accounts.R.drawable.ic_success_icon
}
