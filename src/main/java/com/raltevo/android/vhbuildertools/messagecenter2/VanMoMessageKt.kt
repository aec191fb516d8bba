/*
 * Renders a themed alert card: an icon picked by the alert type next to a message, with an
 * optional clickable text action underneath. The screen configuration decides the inner padding,
 * and the default theme supplies the colours. For accessibility, the icon and message row is read
 * as one node. Its children have their own semantics cleared. Test tags are built by adding fixed
 * suffixes to the caller's testTag prefix.
 */
package com.raltevo.android.vhbuildertools.messagecenter2

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeType

@Composable
fun VanMoMessage(
    type: AlertType,
    message: String,
    testTag: String = "",
    showButton: Boolean = false,
    buttonText: String = "",
    onButtonClick: () -> Unit = {},
    buttonTestTag: String = ""
){
    // Because the configuration is read through a composition local, the padding choice is
    // recomputed when orientation or screen size changes.
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    // A screen counts as a tablet when its layout size class is LARGE or bigger. Both portrait and
    // landscape tablets then fall into the final else branch.
    val isTablet = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    val themeManager = LocalThemeManager.current
    val theme = themeManager.getThemeState(ThemeType.DEFAULT).value

    // Inner padding depends on orientation and screen size
    var cardPadding: PaddingValues
    // Phone in portrait gets 12dp on every side. Phone in landscape gets 32dp horizontally and
    // 16dp vertically. Tablets in any orientation get 16dp on every side. Any orientation other
    // than portrait is treated as landscape.
    if(isPortrait && !isTablet){
        cardPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)
    } else if(!isPortrait && !isTablet){
        cardPadding = PaddingValues(start = 32.dp, top = 16.dp, end = 32.dp, bottom = 16.dp)
    } else {
        cardPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
    }

    val cardColors = CardDefaults.cardColors(
        containerColor = theme.colors.background.container
    )

    val cardBorder = BorderStroke(1.dp,
        theme.colors.border.primary
    )

    // The card takes its container colour and 1dp border colour from the same theme snapshot read
    // above.
    Card(colors = cardColors, border = cardBorder) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(cardPadding),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier.clearAndSetSemantics {
                    // The type's string form is followed directly by the message with no space
                    // between. The icon and text below clear their own semantics, so screen
                    // readers announce only this combined string.
                    contentDescription = "$type$message"
                },
                verticalAlignment = Alignment.Top
            ) {
                // Color.Unspecified leaves the drawable's own colours in place. The tag joins the
                // prefix and the type name. For example, prefix "card" and name "INFO" give
                // "card_INFO_icon". With the default empty prefix it becomes "_INFO_icon".
                Icon(
                    painter = painterResource(type.iconRes),
                    contentDescription = "",
                    modifier = Modifier.testTag(testTag+"_"+type.name+"_icon")
                        .clearAndSetSemantics { },
                    tint = Color.Unspecified
                )
                // The 16dp start padding separates the message from the icon.
                Text(
                    text = message,
                    modifier = Modifier.padding(start = 16.dp)
                        .testTag(testTag+"_message")
                        .clearAndSetSemantics { },
                    style = TextStyle(
                        color = theme.colors.text.body,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontStyle = FontStyle.Normal
                    )
                )
            }
            // When showButton is false, buttonText, onButtonClick and buttonTestTag have no
            // effect.
            if (showButton) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 12.dp, end = 12.dp),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The 22dp start padding here adds to the row's 16dp, so the action text sits
                    // 38dp inside the card's content padding. The link colour comes from the same
                    // default theme lookup as above.
                    Text(
                        text = buttonText,
                        style = TextStyle(
                            fontSize = 14.sp,
                            lineHeight = 18.sp,
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight(600),
                            color = LocalThemeManager.current.getThemeState(ThemeType.DEFAULT).value.colors.link.primary
                        ),
                        textAlign = TextAlign.Start,
                        modifier = Modifier.padding(start = 22.dp)
                            .testTag(buttonTestTag)
                            .clickable(onClick = onButtonClick).clearAndSetSemantics {
                                // The visible button text is also the spoken label for this
                                // clickable element.
                                contentDescription = buttonText
                            }
                    )
                }
            }
        }
    }
}
