/*
 * Renders a landing screen made of two bordered cards stacked in a column. The first card shows an
 * icon, a promotional text and a store badge that calls viewModel.openStore(context). The second
 * card shows a short text and a link-styled label that calls viewModel.openWebsite(). Both cards
 * share one border modifier and one set of card colors, built from the theme manager's current
 * colors. On landscape or large screens the column is capped at 480dp wide.
 */
package com.raltevo.android.vhbuildertools.expensemanager

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.authentication.R

/**
 * The caller's modifier reaches only the inner Column through baseModifier, not the outer Box. The
 * Box fills the width and aligns its content top-start, so a capped column sits at the top-left
 * rather than centered.
 */
@Composable
fun ExpenseManagerScreen(modifier: Modifier) {
    // hiltViewModel returns the instance held by the current ViewModelStoreOwner, so recomposition
    // reuses the same view model and both click handlers share it.
    val viewModel = hiltViewModel<WoemLandingViewModel>()
    // The context is passed only to openStore; openWebsite takes no arguments.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Either condition triggers the width cap. For example, a phone in portrait matches neither
    // and stays full width, but the same phone rotated to landscape is capped at 480dp.
    val isLargeScreen = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    val baseModifier = if (isLandscape || isLargeScreen) {
        // sizeIn sets only a maximum, so screens narrower than 480dp keep their own width, while
        // the later fillMaxWidth grows the column up to the cap.
        modifier.sizeIn(maxWidth = 480.dp)
    } else {
        modifier
    }
    // The colors are read from the theme manager's current state each time this composable runs.
    val colors = LocalThemeManager.current.getThemeState().value.colors
    // A single border and color setup is reused by both cards so they look identical. The border
    // is 1dp with a 10dp corner radius.
    val surfaceModifier = Modifier.border(1.dp, colors.border.primary, RoundedCornerShape(10.dp))
    val surfaceColors = CardDefaults.cardColors(containerColor = colors.surface.card)
    // This style is used only by the link label in the second card. Its weight of 600 sets it
    // apart from the weight-400 body text.
    val linkTextStyle = TextStyle(
        color = colors.link.primary,
        fontSize = 16.sp,
        fontWeight = FontWeight(600),
        fontStyle = FontStyle.Normal,
        textAlign = TextAlign.Center,
        lineHeight = 21.sp,
    )
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = baseModifier.fillMaxWidth(),
        ) {

            // Card 1 - content
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(surfaceModifier),
                colors = surfaceColors,
            ) {
                // The 16dp inner padding plus horizontal centering applies to every child of the
                // first card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The vertical rhythm in this card is 32dp above the icon, 32dp below it, 24dp
                    // before the badge and 32dp after it.
                    Spacer(modifier = Modifier.height(32.dp))
                    Image(
                        painter = painterResource(R.drawable.wellsoneicon),
                        contentDescription = "exampleco icon",
                        modifier = Modifier.width(84.dp)
                    )
                    Spacer(modifier = Modifier.height(32.dp))
                    // The "\n\n" in this string leaves a blank line between its two paragraphs.
                    Text(
                        "Download the ExampleCo Expense Manager app designed for Cardholders and Approvers.\n\nFrom receipt capture and coding to approvals and reimbursement, the app helps you securely complete your expense tasks on the go.",
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = colors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400),
                            fontStyle = FontStyle.Normal,
                            textAlign = TextAlign.Center,
                            lineHeight = 21.sp,
                        )
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    // The test tag lets UI tests find and tap the badge. Tapping it hands the
                    // captured context to openStore.
                    Image(
                        painter = painterResource(R.drawable.googleplay),
                        contentDescription = "Google play Icon",
                        modifier = Modifier
                            .testTag("wellsoneexpensemanager_googlePlayLink")
                            .clickable { viewModel.openStore(context) }
                    )
                    Spacer(modifier = Modifier.height(32.dp))
                }
            }

            // This spacer sets a 16dp gap between the two cards.
            Spacer(modifier = Modifier.height(16.dp))

            // Card 2 - content
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(surfaceModifier),
                colors = surfaceColors,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The second card spaces its two texts with 16dp above, between and below
                    // them.
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        "For Program administration, approvals, and more visit our website.",
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = colors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400),
                            fontStyle = FontStyle.Normal,
                            textAlign = TextAlign.Center,
                            lineHeight = 21.sp,
                        )
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // This label looks like a link only through linkTextStyle; clickable makes it
                    // tappable, and its test tag lets UI tests reach it.
                    Text(
                        "ExampleCo Expense Manager",
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("wellsoneexpensemanager_wellsOneExpenseManagerLink")
                            .clickable { viewModel.openWebsite() }
                            .semantics {
                                // The semantics block gives accessibility services a description
                                // ending in "link", which adds to the visible text.
                                contentDescription = "ExampleCo Expense Manager link"
                            },
                        style = linkTextStyle,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}

/** The Expense Manager landing's content, as its widget shows it. */
@Composable
fun WoemLandingContent(modifier: Modifier) = ExpenseManagerScreen(modifier)
