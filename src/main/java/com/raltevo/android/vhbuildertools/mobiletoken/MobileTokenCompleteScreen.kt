/*
 * Shows the success screen after mobile token setup, with one button that calls goHome and one
 * that calls signOff. MobileTokenComplete reads a screen id string, wraps the content in
 * fullScreen with it and provides the same id through LocalScreenId. MobileTokenCompleteContent
 * reads that id back to build its test tags, so it must run inside that provider. The content
 * turns the window size into a size class to decide whether the confirmation icon appears, then
 * stacks the icon, message, flow row and buttons in a scrolling column.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.LocalScreenId
import com.raltevo.android.vhbuildertools.navigation.fullScreen
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.TertiaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.authentication.R

@Composable
fun MobileTokenComplete(goHome: () -> Unit, signOff: () -> Unit) {
    val screenId = LocalContext.current.getString(R.string.screen_id_mobile_token_setup_success)
    fullScreen(screenId) {
        // Every test tag in the content is formatted with LocalScreenId.current, so this provider
        // ties all of them to this screen's id.
        CompositionLocalProvider(LocalScreenId provides screenId) {
            MobileTokenCompleteContent(goHome, signOff)
        }
    }
}

@OptIn(
    ExperimentalComposeUiApi::class,
    ExperimentalMaterial3WindowSizeClassApi::class,
    ExperimentalLayoutApi::class
)
@Composable
private fun MobileTokenCompleteContent(goHome: () -> Unit, signOff: () -> Unit) {
    // Read so that the window size class is recalculated on configuration changes
    LocalConfiguration.current
    // Density converts the container size from pixels to dp, which calculateFromSize expects; for
    // example, a 1080x2400 px container at density 2.625 becomes about 411x914 dp.
    val density = LocalDensity.current
    val containerSize = LocalWindowInfo.current.containerSize
    val windowSizeClass = WindowSizeClass.calculateFromSize(
        DpSize(
            (containerSize.width / density.density).dp,
            (containerSize.height / density.density).dp
        )
    )
    // Keying on the configuration makes the gutter dimension be read again when the configuration
    // changes, so a resource chosen for the new configuration is used.
    val horizontalGutter = key(LocalConfiguration.current) {
        dimensionResource(R.dimen.horizontal_gutter)
    }

    val labelString: String = stringResource(R.string.mobile_token_setup_is_complete)
    val testString: String = stringResource(R.string.mobile_token_setup_continue)
    val signOffString: String = stringResource(R.string.sign_off_to_view_token_code)
    // Formatting with the screen id gives the sign-off button a tag unique to this screen, in the
    // same way as the continue tag below.
    val signOffTestTag: String = stringResource(R.string.test_tag_sign_off, LocalScreenId.current)
    val testTag = LocalContext.current.getString(R.string.test_tag_continue, LocalScreenId.current)

    // fillMaxSize comes before verticalScroll, so the column keeps at least the screen height
    // while it can still scroll past that height when content is taller.
    Column(
        modifier = Modifier
            .background(LocalThemeManager.current.themeState().value.colors.screen.background)
            .padding(horizontal = horizontalGutter)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is hidden when the window height is compact
        if (windowSizeClass.heightSizeClass > WindowHeightSizeClass.Compact) {
            // Medium and Expanded height classes compare greater than Compact, so only those show
            // the icon, along with its 80 dp top gap.
            Image(
                painter = painterResource(R.drawable.confirmation_icon),
                contentDescription = stringResource(R.string.confirmation),
                modifier = Modifier
                    .padding(top = 80.dp)
                    .testTag(stringResource(R.string.test_tag_icon, LocalScreenId.current)),
            )
        }

        Text(
            text = labelString,
            fontWeight = FontWeight.Bold,
            fontSize = 28.sp,
            lineHeight = 34.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(top = 16.dp, bottom = 40.dp)
                .testTag(stringResource(R.string.test_tag_message, LocalScreenId.current))
        )

        // FlowRow places its items side by side and wraps them onto new lines when they do not
        // fit, keeping 36 dp between items in both directions.
        FlowRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(36.dp),
            verticalArrangement = Arrangement.spacedBy(36.dp),
            content = ComposableSingletons.contentLambda
        )

        // The weight lets the spacer take whatever height the other children leave, which pushes
        // the buttons to the bottom on a short page; heightIn keeps a gap of at least 16 dp.
        Spacer(modifier = Modifier.heightIn(min = 16.dp).weight(1f))

        // widthIn caps the button at 343 dp before fillMaxWidth applies, so on a column 600 dp
        // wide the button is 343 dp and centred, while on a narrow column it fills the width.
        PrimaryButton(
            label = testString,
            testTag = testTag,
            modifier = Modifier
                .widthIn(max = 343.dp)
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(4.dp),
            onClick = { goHome() }
        )

        // Same width cap, centring and padding as the primary button, so the two buttons line up.
        TertiaryButton(
            text = signOffString,
            testTag = signOffTestTag,
            modifier = Modifier
                .widthIn(max = 343.dp)
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(4.dp),
            onClick = { signOff() })
    }
}
