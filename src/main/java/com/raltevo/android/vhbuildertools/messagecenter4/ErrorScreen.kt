/*
 * Draws a full-screen, scrollable error page on the theme's primary surface color: an optional
 * close icon, an exclamation icon, a title, a body and up to two buttons. The close icon appears
 * only when closeAction is non-null. A button appears only when its text is not blank, so the
 * empty-string defaults hide both. In landscape the top spacers shrink to zero and the middle
 * block loses its weight.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.foundation.background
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
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.primaryButton
import com.raltevo.android.vhbuildertools.navigation.secondaryButton
import com.raltevo.android.vhbuildertools.navigation.sizeInForMaxWidth
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.device.isLandscape
import com.gallazo.vanmo.corelibrary.R

/**
 * Callers usually pass only title and body; each action runs only if its matching button or icon
 * is shown.
 */
@Composable
fun FullScreenErrorView(
    title: String,
    body: AnnotatedString,
    primaryButtonText: String = "",
    primaryAction: () -> Unit = {},
    closeAction: (() -> Unit)? = null,
    secondaryButtonText: String = "",
    secondaryAction: () -> Unit = {},
) {
    // Only the primary surface color of the current theme is used below, as the page background.
    val themeManager = LocalThemeManager.current
    val themeState = themeManager.themeState
    val themeColors = themeState.value.colors

    // Padding comes before verticalScroll, so the 16dp/40dp insets stay outside the scrolling
    // content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(themeColors.surface.primary)
            .padding(horizontal = 16.dp, vertical = 40.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With no close action, a 40dp spacer (0dp in landscape) holds the space the icon button
        // would take.
        if (null == closeAction) {
            Spacer(modifier = Modifier.height(if (isLandscape()) 0.dp else 40.dp))
        } else {
            // Aligned to the end, so the close icon sits at the trailing edge while everything
            // else is centered.
            IconButton(
                onClick = { closeAction() },
                modifier = Modifier.align(Alignment.End).testTag("Close"),
            ) {
                Icon(painter = painterResource(R.drawable.close), contentDescription = "Close")
            }
        }
        Spacer(modifier = Modifier.height(if (isLandscape()) 0.dp else 20.dp))
        // In portrait the middle block gets weight(1f) and centers its contents vertically. In
        // landscape it takes only its content's height and relies on the outer scroll.
        Column(
            modifier = if (isLandscape()) Modifier else Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Color.Unspecified draws the drawable in its own colors instead of tinting it with
            // the content color.
            Icon(
                painter = painterResource(R.drawable.exclamation),
                contentDescription = "exclamation",
                tint = Color.Unspecified,
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = title,
                modifier = Modifier.testTag("Title").sizeInForMaxWidth().semantics {
                    // Newlines become spaces for accessibility, so "Something\nwent wrong" is read
                    // as "Something went wrong".
                    this.contentDescription = title.replace("\n", " ")
                },
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 34.sp,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = body,
                modifier = Modifier.testTag("Body").sizeInForMaxWidth().semantics {
                    // toString gives the plain text of the AnnotatedString, dropping its styles,
                    // before the same newline replacement.
                    this.contentDescription = body.toString().replace("\n", " ")
                },
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
            )
            Spacer(modifier = Modifier.height(55.dp))
        }
        // Both buttons share this modifier, so they get the same width limits.
        val buttonModifier = Modifier.sizeInForMaxWidth().fillMaxWidth()
        // isNotBlank also hides the button for whitespace-only text such as "  ".
        if (primaryButtonText.isNotBlank()) {
            primaryButton(text = primaryButtonText,
                          identifier = "PrimaryButton",
                          modifier = buttonModifier,
                          action = { primaryAction() })
        }
        if (secondaryButtonText.isNotBlank()) {
            // This 16dp gap is added only with the secondary button, even when the primary button
            // is hidden.
            Spacer(modifier = Modifier.height(16.dp))
            secondaryButton(text = secondaryButtonText,
                            identifier = "SecondaryButton",
                            modifier = buttonModifier,
                            action = { secondaryAction() })
        }
        Spacer(modifier = Modifier.height(40.dp))
    }
}
