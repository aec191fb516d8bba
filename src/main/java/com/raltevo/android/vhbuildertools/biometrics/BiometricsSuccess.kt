/*
 * Draws the confirmation screen shown once biometrics setup is complete, inside the shared
 * AuthScreen frame, and hands the Continue tap back to the caller through onContinue. The layout
 * is one vertically scrolling, horizontally centred column. Weighted spacers above the heading and
 * below the icon divide any spare height between them, which keeps the heading and icon near the
 * middle and the button at the bottom.
 */
package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.auth.AuthTags
import com.raltevo.android.vhbuildertools.navigation.HeadingText
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.theme.color
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeStyle
import com.gallazo.vanmo.authentication.R

@Composable
fun BiometricsSuccess(
    onContinue: () -> Unit
) {
    val configuration = LocalConfiguration.current
    // Remembered so that AuthScreen receives the same state object on every recomposition.
    val isError = remember { mutableStateOf(false) }
    AuthScreen(isError) {
        // it is the padding that AuthScreen hands to its content; applying it first keeps the
        // column inside the area the frame leaves free before width, size and scrolling are
        // applied.
        Column(
            modifier = Modifier
                .padding(it)
                .adaptiveScreenWidth()
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.weight(1f))
            HeadingText(
                "Biometrics setup is complete.",
            )

            // Fixed 52dp gap between the heading and the icon, unlike the flexible spacers around
            // them.
            Spacer(modifier = Modifier.height(52.dp))
            // The content description repeats the heading, so screen readers announce the same
            // message for the icon.
            Icon(
                painter = painterResource(R.drawable.biometric_success),
                contentDescription = "Biometrics setup is complete.",
                tint = LocalThemeManager.current.themeState(ThemeStyle.Default).value.colors.icon.primary.color
            )

            Spacer(modifier = Modifier.weight(1f))
            // AuthTags.continueButton is the test tag; the button is centred, limited by
            // adaptiveButtonWidth before it fills the remaining width, and padded 16dp at the
            // sides and 24dp from the bottom.
            primaryButton(
                "Continue",
                AuthTags.continueButton,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .adaptiveButtonWidth()
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
                onClick = { onContinue() }
            )
        }
    }
}
