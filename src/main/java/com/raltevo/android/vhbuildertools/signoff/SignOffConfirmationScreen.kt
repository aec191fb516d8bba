/*
 * Shows the full-screen sign-off confirmation: a title, a message and a sign-on button inside
 * AuthScreen. The Hilt-backed overload logs a screen event once and passes the view model's
 * showSignIn as the button action to the stateless overload. That overload picks paddings, text
 * alignment, spacing and button width from the screen size and orientation. Public getters expose
 * the test tags so tests can locate the three elements.
 */
package com.raltevo.android.vhbuildertools.signoff

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.analytics.glassboxLogEvent
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.auth.AuthStrings
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.logging.LocalLogManager
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

// Test tags of the title, the message and the sign-on button
private const val SIGNOFF_TITLE_KEY = "signoff_title"
private const val SIGNOFF_MESSAGE_KEY = "signoff_message"
private const val SIGNON_BUTTON_KEY = "signon_button"

/**
 * Entry point with an injected SignOffViewModel. The effect is keyed on Unit, so it runs when this
 * enters composition and does not log the event again on recomposition.
 */
@Composable
fun ThanksForVisiting(
    signOffViewModel: SignOffViewModel = hiltViewModel()
) {
    val logManager = LocalLogManager.current

    LaunchedEffect(Unit) {
        glassboxLogEvent(logManager, "Thanks for visiting", "signoff", "FullScreen")
    }

    ThanksForVisiting(
        signOn = { signOffViewModel.showSignIn() }
    )
}

/**
 * Large screen is checked before orientation, so a large screen in landscape uses the large-screen
 * values. Landscape comes next, and the portrait phone case is the fallback.
 */
@Composable
fun ThanksForVisiting(
    signOn: () -> Unit
) {
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val isLargeScreen = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    // Starts false and is kept across recompositions; it is handed to AuthScreen as its overlay
    // flag.
    val overlayVisible = remember { mutableStateOf(false) }

    // A normal phone in portrait gets 24 dp on both sides and 87 dp on top. The same phone in
    // landscape gets only 132 dp on top.
    val titlePadding = when {
        isLargeScreen -> PaddingValues()
        isLandscape -> PaddingValues(top = 132.dp)
        else -> PaddingValues(start = 24.dp, top = 87.dp, end = 24.dp)
    }
    val messagePadding = if (!isLargeScreen && !isLandscape) {
        PaddingValues(start = 24.dp, end = 24.dp)
    } else {
        PaddingValues()
    }
    val columnPadding = when {
        isLargeScreen -> PaddingValues(bottom = 64.dp)
        isLandscape -> PaddingValues(bottom = 69.dp)
        else -> PaddingValues(bottom = 32.dp)
    }

    AuthScreen(overlayVisible) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalThemeManager.current.themeState.value.colors.background.primary)
                .padding(columnPadding)
        ) {
            // Texts are start-aligned on phones in portrait, centered otherwise
            val textAlignment = if (!isLargeScreen && !isLandscape) {
                Alignment.Start
            } else {
                Alignment.CenterHorizontally
            }
            val textColor = LocalThemeManager.current.themeState.value.colors.text.primary

            // On large screens, this spacer and the one below the message share the free height
            // equally, which places the texts midway between the top and the button. Elsewhere the
            // texts start at the top.
            if (isLargeScreen) {
                Spacer(modifier = Modifier.weight(1f))
            }

            Text(
                text = "Thanks for visiting",
                modifier = Modifier
                    .align(textAlignment)
                    .padding(titlePadding)
                    .testTag(getSignOffTitle()),
                color = textColor,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 36.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = "You've successfully signed off.",
                modifier = Modifier
                    .align(textAlignment)
                    .padding(messagePadding)
                    .testTag(getSignOffMessage()),
                color = textColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 36.sp
            )

            Spacer(modifier = Modifier.weight(1f))

            // The fixed width comes first, so fillMaxWidth can only fill that 504 or 328 dp bound,
            // still capped by the parent. The button is then centered.
            primaryButton(
                text = "Sign on",
                subtitle = AuthStrings.subtitle(),
                modifier = Modifier
                    .width(if (isLargeScreen) 504.dp else 328.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .testTag(getSignOnButton()),
                onClick = { signOn() }
            )
        }
    }
}

/**
 * These return the private tag constants, so tests can find the nodes by the same strings the
 * composable sets.
 */
fun getSignOffTitle(): String = SIGNOFF_TITLE_KEY
fun getSignOffMessage(): String = SIGNOFF_MESSAGE_KEY
fun getSignOnButton(): String = SIGNON_BUTTON_KEY
