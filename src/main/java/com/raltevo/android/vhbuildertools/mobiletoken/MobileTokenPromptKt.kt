/*
 * Shows a scrollable, centered screen offering to set up mobile token, with a Continue button
 * always present and either a top close button or a bottom Skip button chosen by showClose. The
 * three callbacks are passed in and only run from button clicks; the screen keeps no state of its
 * own beyond its scroll position. The body text mixes plain strings with annotated strings whose
 * bold-style labels come from pushStyle/pop pairs, and helpText is built once at top level and
 * reused here.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.components.closeButton
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.components.secondaryButton
import com.raltevo.android.vhbuildertools.components.titleText
import com.raltevo.android.vhbuildertools.modifiers.actionButton
import com.raltevo.android.vhbuildertools.modifiers.screenRoot
import com.raltevo.android.vhbuildertools.testtags.MobileTokenPromptTags
import com.gallazo.vanmo.corelibrary.R

@Composable
internal fun MobileTokenPrompt(
    showClose: Boolean,
    onSkip: () -> Unit,
    onClose: () -> Unit,
    createMobileToken: () -> Unit
) {
    val configuration = LocalConfiguration.current
    val orientation = configuration.orientation
    val isLargeLayout = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    Column(
        modifier = Modifier
            .screenRoot()
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When no close button is drawn, a 24dp spacer fills its slot so the top gap is not empty.
        if (showClose) {
            closeButton(MobileTokenPromptTags.closeButton, onClose = { onClose() })
        } else {
            Spacer(modifier = Modifier.height(24.dp))
        }
        // This and the weighted spacer further down share any leftover height equally, so the
        // icon-to-note block sits between the top control and the buttons rather than crowding the
        // top.
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            painter = painterResource(R.drawable.setup),
            contentDescription = null,
            modifier = Modifier
                .testTag(MobileTokenPromptTags.image)
        )
        Spacer(modifier = Modifier.height(50.dp))
        titleText("Set up mobile token")
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = "Get secure token codes on your phone to access all your services.",
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = helpText,
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(24.dp))

        // Built during composition; pop() ends the medium-weight span so only "Note: " is
        // emphasized and the rest falls back to the Text's normal weight.
        val note = buildAnnotatedString {
            pushStyle(SpanStyle(fontWeight = FontWeight.Medium))
            append("Note: ")
            pop()
            append("Setting up mobile token on this device will automatically disable it on other devices.")
        }
        Text(
            text = note,
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(24.dp))
        Spacer(modifier = Modifier.weight(1f))
        // Shared by both buttons so Continue and Skip get the same width and action styling.
        val buttonModifier: Modifier = Modifier.actionButton().fillMaxWidth()
        primaryButton(
            text = "Continue",
            testTag = MobileTokenPromptTags.continueButton,
            modifier = buttonModifier,
            onClick = { createMobileToken() }
        )
        // Exactly one way to leave without creating a token is offered: the close button when
        // showClose is true, otherwise this Skip button.
        if (!showClose) {
            Spacer(modifier = Modifier.height(10.dp))
            secondaryButton(
                text = "Skip",
                testTag = MobileTokenPromptTags.skipButton,
                modifier = buttonModifier,
                onClick = { onSkip() }
            )
        }

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Declared at top level, so it is built once when the file's class is initialized instead of on
 * every recomposition; each pushStyle/pop pair emphasizes just one label, giving three
 * medium-weight spans: Profile, App settings and mobile token.
 */
val helpText: AnnotatedString = buildAnnotatedString {
    append("To set this up later, go to ")
    pushStyle(SpanStyle(fontWeight = FontWeight.Medium))
    append("Profile")
    pop()
    append(", select ")
    pushStyle(SpanStyle(fontWeight = FontWeight.Medium))
    append("App settings")
    pop()
    append(", and enable ")
    pushStyle(SpanStyle(fontWeight = FontWeight.Medium))
    append("mobile token")
    pop()
    append(".")
}
