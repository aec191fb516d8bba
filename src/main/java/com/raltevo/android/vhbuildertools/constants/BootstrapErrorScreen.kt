/*
 * Renders the full-screen error shown when bootstrap fails, picking a layout by whether the token
 * manager holds a token. Without one, it hands the title, body, error code and both Try again and
 * close actions to fullScreenErrorText. With one, it builds its own scrolling card that shows the
 * current mobile token and help text and offers Try again only, since onClose is not passed on.
 * Each branch logs the displayed error once per screen and error code pair through the same Hilt
 * view model, which BootstrapError obtains and hands to the token layout.
 */
package com.raltevo.android.vhbuildertools.constants

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.common.HeaderLogo
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText
import com.raltevo.android.vhbuildertools.navigation.ifYouNeedHelp
import com.raltevo.android.vhbuildertools.navigation.tertiaryButton
import com.raltevo.android.vhbuildertools.mobiletoken.CurrentMobileTokenOrEmpty
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.getColors
import com.gallazo.vanmo.corelibrary.R

/**
 * Error screen displayed when bootstrap configuration fails
 * Provides a user-friendly error message and retry mechanism
 *
 * @param tryAgain Callback invoked when user clicks try again button
 * @param onClose Callback invoked when user closes the error screen
 */
@Composable
fun BootstrapError(
    tryAgain: () -> Unit,
    onClose: () -> Unit,
    errorCode: String = "",
    screen: String = "",
) {
    // Obtained here and passed down, so both branches share one instance scoped to the current
    // ViewModelStore owner, and recompositions reuse it.
    val viewModel: BootstrapErrorViewModel = hiltViewModel()
    // Each branch logs a different message: the title alone here, and the combined single-line
    // text in the token layout.
    if (viewModel.hasRsaToken()) {
        ErrorScreenWithMobileToken(tryAgain, errorCode, screen, viewModel)
    } else {
        // Used both as the visible title and as the message logged below.
        val errorMessage = "Sign on unavailable"
        val errorMessage2 = "Please try again."
        // Logs once when this branch is displayed, and again only if the screen or error code
        // changes.
        LaunchedEffect(screen, errorCode) {
            viewModel.logScreenError(screen, errorCode, errorMessage)
        }

        fullScreenErrorText(
            title = errorMessage,
            body = errorMessage2,
            messageCode = errorCode,
            primaryAction = tryAgain,
            closeAction = onClose,
            primaryButtonText = "Try again",
            sourceScreen = screen,
        )
    }
}

@Suppress("LongMethod")
@Composable
private fun ErrorScreenWithMobileToken(tryAgain: () -> Unit, errorCode: String = "", screen: String = "", viewModel: BootstrapErrorViewModel) {
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    // Only a compact landscape screen (not portrait and below large layout size) shrinks the top
    // spacers. A phone turned sideways gets 20dp and 40dp, while a portrait phone or a large
    // tablet in landscape gets 60dp and 80dp.
    val isLargeLayout = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    // Resolved once per composition from the theme state; the card below reads the same theme
    // again for its background.
    val colors = LocalThemeManager.current.getThemeState().value.getColors().screenColors()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(colors.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(
            modifier = Modifier
                .height(if (!isPortrait && !isLargeLayout) 20.dp else 60.dp),
        )
        HeaderLogo()
        Spacer(
            modifier = Modifier
                .height(if (!isPortrait && !isLargeLayout) 40.dp else 80.dp),
        )
        // Capped at 480dp and filled to the available width, so on wide screens it stays centered
        // by the column's horizontal alignment.
        Card(

            modifier = Modifier
                .sizeIn(maxWidth = 480.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = LocalThemeManager.current.getThemeState().value.getColors().screenColors().cardBackground,
            ),
            elevation = CardDefaults.cardElevation(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(18.dp),
            ) {
                Row(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                ) {
                    // No content description because the bold text beside it carries the message;
                    // Unspecified tint keeps the drawable's own colors.
                    Icon(painterResource(R.drawable.error_icon), contentDescription = null, tint = Color.Unspecified)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "Sign on unavailable. Please try again.",
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                    )
                }

                Spacer(Modifier.height(68.dp))
                tertiaryButton(
                    "Try again",
                    "tryAgain",
                    modifier = Modifier.align(Alignment.CenterHorizontally),

                    onClick = { tryAgain() },
                )
            }
        }

        Spacer(
            Modifier.height(16.dp),
        )
        CurrentMobileTokenOrEmpty(Modifier)
        // Pushes the help text towards the bottom of the screen
        Spacer(
            Modifier.weight(1f),
        )
        // Fixed 40dp gap that keeps the help text at least that far below whatever comes before
        // it.
        Spacer(
            Modifier.height(40.dp),
        )
        // Shares the card's 480dp cap so both blocks line up, and receives the error code.
        ifYouNeedHelp(
            modifier = Modifier
                .sizeIn(maxWidth = 480.dp)
                .fillMaxWidth(),
            errorCode,
        )
        Spacer(
            Modifier.height(24.dp),
        )
    }
    // Runs once when this layout is displayed, and again only if the screen or error code changes.
    LaunchedEffect(screen, errorCode) {
        // Logs the same single-line text the card shows, not the split title and body used in the
        // other branch.
        viewModel.logScreenError(screen, errorCode, "Sign on unavailable. Please try again.")
    }
}
