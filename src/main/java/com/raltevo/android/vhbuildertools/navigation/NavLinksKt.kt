/*
 * Compose building blocks for navigation links: a full-width tertiary row with a chevron, a titled
 * category that stacks TertiaryNavLink items between dividers, and two card styles, a full-width
 * primary card and a fixed-size secondary card. Each clickable element replaces its children's
 * semantics with one button node whose content description and test tag are built from the
 * caller's text and testTagId. Child test tags extend that tag with suffixes such as _icon, _title
 * and _subtitle. Colors come from the current LocalThemeManager theme. Analytics from
 * AnalyticsLocal is used only by the tertiary row, which logs each click, and by the category,
 * which logs a render event.
 */
package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.library.logging.StateChangeAction
import com.gallazo.vanmo.corelibrary.R

/**
 * Draws a 52.dp row with the label on the left and a right chevron on the right, pushed apart by
 * SpaceBetween. The default color is taken from the theme for the given enabled state, so a
 * disabled row gets the theme's disabled text color unless the caller passes one.
 */
@Composable
fun menuTertiaryButton(
    text: String,
    testTagId: String,
    enabled: Boolean = true,
    fontWeight: FontWeight? = null,
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    modifier: Modifier,
    color: Color = LocalThemeManager.current.buttonTextColor(enabled),
    onClick: () -> Unit,
) {
    val analytics = AnalyticsLocal.current

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(52.dp)
                .background(color = Color.Transparent)
                .padding(start = 5.dp, top = 0.dp, end = 24.dp, bottom = 0.dp)
                .clearAndSetSemantics {
                    // Screen readers get a single button labeled with the row's text, and its tag
                    // matches the analytics key logged on click.
                    role = Role.Button
                    contentDescription = text
                    testTag = "tertiarynav_$testTagId"
                }
                .clickable(enabled = enabled) {
                    // Logging runs before onClick, so the interaction is recorded even if the
                    // callback navigates away. When enabled is false, clickable ignores taps, so
                    // nothing is logged.
                    analytics.logInteraction(
                        "tertiarynav_$testTagId",
                        StateChangeAction.TertiaryButton
                    )
                    onClick()
                },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The caller's modifier is applied to the label and the icon, not to the Row. Any size or
        // padding in it therefore affects both children.
        Text(
            text = text,
            fontWeight = fontWeight,
            modifier = modifier.padding(contentPadding),
            color = color,
        )
        // The row's clearAndSetSemantics means accessibility reads the row's text as the label,
        // not this description.
        Icon(
            painter = painterResource(id = R.drawable.right_chevron),
            contentDescription = "Right Arrow",
            modifier =
                modifier
                    .width(16.dp)
                    .height(16.dp)
                    .testTag("tertiarynav_${testTagId}_icon"),
        )
    }
}

/**
 * This composable is used to show a titled list of tertiary navs
 */
@Composable
fun navCategory(
    modifier: Modifier,
    title: String,
    tertiaryNavs: List<TertiaryNavLink>,
) {
    val analytics = AnalyticsLocal.current
    // The key true never changes, so the event fires once each time the category enters
    // composition. It does not fire again when title or tertiaryNavs change. Example: links titled
    // "Profile" and "Help" log widgetsRendered "Profile, Help" and numWidgetsRendered 2.
    LaunchedEffect(true, block = {
        analytics.logEvent(
            "NavCategoryRendered",
            mapOf(
                "widgetsRendered" to
                        tertiaryNavs.joinToString(transform = { navLink -> navLink.item.title }),
                "numWidgetsRendered" to tertiaryNavs.size,
                "title" to title,
            ),
        )
    })
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        // The tag lowercases the title and strips spaces, so "My Account" becomes
        // "navcategory_myaccount".
        Text(
            text = title,
            modifier =
                Modifier
                    .padding(17.dp)
                    .testTag("navcategory_${title.lowercase().replace(" ", "")}"),
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
            ),
        )
        // One divider under the title and one after every link gives n links n+1 dividers. With an
        // empty list only the title and one divider appear.
        Divider()
        tertiaryNavs.forEach {
            // Each link renders itself through its own Content, with 16.dp padding supplied here.
            with(it) { Content(modifier = Modifier.padding(16.dp)) }
            Divider()
        }
    }
}

/**
 * The icon is a drawable resource ID passed to painterResource. The card fills the available
 * width.
 */
@Composable
fun primaryContent(
    modifier: Modifier,
    icon: Int,
    title: String,
    subtitle: String = "",
    testTagId: String,
    onClick: () -> Unit,
) {
    // The theme snapshot is read here for the text colors. The card's container color reads the
    // theme state again on its own.
    val theme = LocalThemeManager.current.themeState().value
    // The merged semantics are then cleared and replaced with one button node whose description
    // joins title and subtitle. With the default empty subtitle, "Settings" yields "Settings, ".
    Card(
        colors = CardDefaults.cardColors(
            containerColor = LocalThemeManager.current.themeState().value.colors.background.colorWhite.color
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .semantics(mergeDescendants = true) {}
            .clearAndSetSemantics {
                role = Role.Button
                contentDescription = "$title, $subtitle"
                testTag = "primarynav_$testTagId"
            },
    ) {
        // The caller's modifier is used again on the inner Row, with 16.dp padding added.
        Row(
            modifier = modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified turns off tinting, so the drawable keeps its own colors.
            Icon(
                painter = painterResource(id = icon),
                contentDescription = title,
                modifier = Modifier
                    .size(32.dp)
                    .testTag("primarynav_${testTagId}_icon"),
                tint = Color.Unspecified
            )
            Column(
                modifier = Modifier.padding(start = 16.dp)
            ) {
                Text(
                    text = title,
                    modifier = Modifier
                        .testTag("primarynav_${testTagId}_title"),
                    style = TextStyle(
                        color = theme.colors.text.primary.color,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 18.sp,
                    )
                )
                // The subtitle line is left out entirely when it is empty, which keeps a
                // title-only card compact.
                if (subtitle.isNotEmpty()) {
                    Text(
                        text = subtitle,
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .testTag("primarynav_${testTagId}_subtitle"),
                        style = TextStyle(
                            color = theme.colors.text.secondary.color,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 16.sp,
                        )
                    )
                }
            }
        }
    }
}

/**
 * Fixed 160×101.dp card with a title and a message, both always shown. The message's test tag
 * reuses the _subtitle suffix.
 */
@Composable
fun secondaryContent(
    modifier: Modifier,
    title: String,
    message: String,
    testTagId: String,
    onClick: () -> Unit,
) {
    val theme = LocalThemeManager.current.themeState().value
    Card(
        colors = CardDefaults.cardColors(
            containerColor = LocalThemeManager.current.themeState().value.colors.background.colorWhite.color
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
        modifier = modifier
            .width(160.dp)
            .height(101.dp)
            .clickable(onClick = onClick)
            .semantics(mergeDescendants = true) {}
            .clearAndSetSemantics {
                // A single button node labeled "title, message" replaces the child text semantics,
                // as in the primary card.
                role = Role.Button
                contentDescription = "$title, $message"
                testTag = "secondarynav_$testTagId"
            },
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .testTag("secondarynav_${testTagId}_title"),
                style = TextStyle(
                    color = theme.colors.text.primary.color,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp,
                )
            )
            // The test tag comes before the padding, so the tagged bounds include the 8.dp gap
            // above the message.
            Text(
                text = message,
                modifier = Modifier
                    .testTag("secondarynav_${testTagId}_subtitle")
                    .padding(top = 8.dp),
                style = TextStyle(
                    color = theme.colors.text.secondary.color,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 13.sp,
                )
            )
        }
    }
}
