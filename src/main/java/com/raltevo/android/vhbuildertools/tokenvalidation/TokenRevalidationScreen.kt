/*
 * Builds the navigation destination and the UI for the token revalidation screen. Content gets the
 * Hilt view model and wraps the layout in fullScreen. It also provides the screen id through
 * LocalScreenId, so every test tag below is scoped to this screen. tokenReValidationContent is a
 * stateless layout that only receives two callbacks: the link opens the URL through the view
 * model, and the close button reports a step-up failure. The top padding depends on the device
 * orientation.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.LocalScreenId
import com.raltevo.android.vhbuildertools.navigation.TitleText
import com.raltevo.android.vhbuildertools.navigation.exposeTestTag
import com.raltevo.android.vhbuildertools.navigation.fullScreen
import com.raltevo.android.vhbuildertools.navigation.linkTextClick
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.gallazo.vanmo.authentication.R
import com.gallazo.vanmo.corelibrary.R as CoreR
import javax.inject.Inject

//
// A screen shown when the token needs to be revalidated.
// It lets the user open the website in a browser or close the screen.
//

class TokenRevalidationScreen @Inject constructor() : ComposableDestination {

    /**
     * The companion object doubles as the route holder, so the route string is available without
     * an instance of the screen.
     */
    companion object: NavDestinationRoute {
        override val route: String
            get() = screenName

        private const val screenName = "TokenReValidationScreen"
    }

    /**
     * Exposes the companion as this destination, which ties Content to the route
     * "TokenReValidationScreen".
     */
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: TokenRevalidationViewModel = hiltViewModel()
        // The context is captured here because the click callback runs outside composition, where
        // LocalContext cannot be read.
        val context = LocalContext.current

        fullScreen(stringResource(R.string.screen_id_token_revalidation)) { padding ->
            CompositionLocalProvider(LocalScreenId provides stringResource(R.string.screen_id_token_revalidation)) {
                // The link opens the URL through the view model with the captured context. Closing
                // only calls reportFailure, and this method performs no navigation itself.
                tokenReValidationContent(
                    onGoToVantageClicked = {viewModel.openUrlInBrowser(context)},
                    onCloseButtonClicked = viewModel::reportFailure
                )
            }
        }
    }

    @Composable
    fun tokenReValidationContent(onGoToVantageClicked: () -> Unit, onCloseButtonClicked: () -> Unit ) {
        // MARK: - Providers
        val configuration = LocalConfiguration.current
        // Colors always come from the DEFAULT theme variant, and the column below uses its primary
        // background color.
        val colors = LocalThemeManager.current.themeState(ThemeVariant.DEFAULT).value.colors

        // MARK: - Local Scope Variables
        val title = stringResource(R.string.token_revalidation_title)
        val message = stringResource(R.string.token_revalidation_message)
        val okCta = stringResource(R.string.token_revalidation_cta)

        // The call to action ends with an inline icon
        val okCtaText = buildAnnotatedString {
            // The trailing space separates the label from the icon that follows.
            append("$okCta ")
            // This id must equal the key in okCtaInlineContent, which supplies the icon drawn at
            // this position.
            appendInlineContent("[vsl_icon]")
        }
        // The placeholder reserves a 24 by 24 sp box centered on the text line, so the arrow
        // scales with the font size just like the text.
        val okCtaInlineContent = mapOf(
            "[vsl_icon]" to InlineTextContent(
                Placeholder(24.sp, 24.sp, PlaceholderVerticalAlign.Center)
            ) {
                Icon(Icons.Filled.ArrowForward, contentDescription = null)
            }
        )

        // Landscape has little height, so the top gap drops to 8 dp, while portrait uses 117 dp.
        // The bottom is 16 dp in both cases. With the 16 dp horizontal padding, a portrait screen
        // gets 16, 117, 16 and 16 dp around the column.
        var paddingValues = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PaddingValues(top = 8.dp, bottom = 16.dp)
        } else {
            PaddingValues(top = 117.dp, bottom = 16.dp)
        }
        // Each tag is a format resource filled with LocalScreenId.current, which Content provides,
        // so the tags differ per screen even though the resource names are shared.
        var testTagTitle = stringResource(R.string.test_tag_title, LocalScreenId.current)
        var testTagMessage = stringResource(R.string.test_tag_message, LocalScreenId.current)
        var testTagCta = stringResource(R.string.test_tag_action, LocalScreenId.current)
        var testTagIcon = stringResource(R.string.test_tag_icon, LocalScreenId.current)
        var testTagClose = stringResource(R.string.test_tag_primary_button, LocalScreenId.current)

        // MARK: - View
        Column(
            Modifier
                .fillMaxSize()
                .background(colors.background.primary)
                .padding(horizontal = 16.dp)
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Color.Unspecified keeps the drawable's own colors instead of applying the icon's
            // default tint.
            Icon(
                painterResource(CoreR.drawable.exclamation),
                "exclamation",
                Modifier
                    .padding(bottom = 24.dp)
                    .testTag(testTagIcon),
                tint = Color.Unspecified
            )
            TitleText(title, modifier = Modifier
                .padding(bottom = 16.dp)
                .testTag(testTagTitle))
            Text(
                message,
                modifier = Modifier
                    .testTag(testTagMessage)
                    .exposeTestTag(),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
            linkTextClick(okCtaText, okCtaInlineContent, testTagCta, modifier = Modifier, onClick = onGoToVantageClicked)
            Spacer(Modifier.weight(1f))
            // The 55 dp top padding keeps a minimum gap above the close button. Its click reaches
            // onCloseButtonClicked and therefore reportFailure from Content.
            primaryButton(stringResource(R.string.close),
                testTagClose,
                modifier = Modifier
                    .exposeTestTag()
                    .fillMaxWidth()
                    .padding(top = 55.dp),
                onClick = onCloseButtonClicked)
        }
    }
}
