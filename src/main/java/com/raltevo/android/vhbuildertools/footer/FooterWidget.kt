package com.raltevo.android.vhbuildertools.footer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.auth.FooterTestTags
import com.raltevo.android.vhbuildertools.components.linkText
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import java.time.Year

/**
 * Widget that renders the footer links
 */
class FooterWidget : Widget {

    override val contentKey: ControlPlane.ContentKey.Footer = ControlPlane.ContentKey.Footer

    @Composable
    override fun Content(modifier: Modifier) {
        // The lambdas below capture this instance and the Context, so every click acts on the view
        // model scoped to the current ViewModelStoreOwner.
        val signOnViewModel = hiltViewModel<SignOnViewModel>()
        val context = LocalContext.current
        // getDeviceInfo is read again on each recomposition of Content, and its string becomes the
        // version text.
        Footer(
            modifier = modifier,
            onPrivacyLinkClicked = { signOnViewModel.openPrivacyPolicy(context) },
            onTermsOfUseClicked = { signOnViewModel.openTermsOfUse(context) },
            onDataCollectionLinkClicked = { signOnViewModel.openDataCollection(context) },
            onCookieConsentLinkClicked = { signOnViewModel.openOptionalLink(context) },
            appVersion = signOnViewModel.getDeviceInfo()
        )

    }
}

@Composable
fun Footer(
    modifier: Modifier,
    onPrivacyLinkClicked: () -> Unit,
    onCookieConsentLinkClicked: () -> Unit,
    onDataCollectionLinkClicked: () -> Unit,
    onTermsOfUseClicked: () -> Unit,
    appVersion: String
) {
    // Resolves the Hilt view model from the current ViewModelStoreOwner
    val viewModel: SignOnViewModel = hiltViewModel()
    // The width is capped at 480dp and otherwise fills the parent: on a 360dp screen the box is
    // 360dp wide, and on an 800dp tablet it is 480dp, with the column pinned to the top start.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.widthIn(max = 480.dp).fillMaxWidth()
    ) {
        // Call order sets the vertical order, and a hidden conditional row simply drops out, so
        // the rights and version lines move up beneath the remaining links.
        Column(horizontalAlignment = Alignment.Start, modifier = Modifier) {
            PrivacyLink(onPrivacyLinkClicked)
            DataCollectionLink(onDataCollectionLinkClicked)
            // The config is checked at composition time, so an empty cookie-consent link hides
            // this row.
            if (viewModel.shouldShowTermsOfUse()) {
                TermsOfUse(onTermsOfUseClicked)
            }
            // Because this uses isNotBlank, a whitespace-only URL hides the row as well as an
            // empty one.
            if (viewModel.shouldShowCookieConsent()) {
                CookieConsentLink(onCookieConsentLinkClicked)
            }
            RightsReservedText()
            VersionText(appVersion)
        }

    }
}

/** The footer's small secondary text (version and rights lines share it). */
@Composable
private fun footerTextStyle() = TextStyle(
    color = LocalThemeManager.current.themeState().value.colors.text.secondary.color,
    fontSize = 12.sp, fontWeight = FontWeight(400), fontFamily = FontFamily.Default, lineHeight = 16.sp,
)

@Composable
fun VersionText(version: String) {
    // The given string is prefixed with "Version ", and the 12dp bottom padding closes the footer.
    Text(
        "Version $version",
        Modifier.padding(start = 16.dp, top = 4.dp, bottom = 12.dp).testTag(FooterTestTags.versionText),
        style = footerTextStyle(),
    )
}

@Composable
fun RightsReservedText() {
    // Year.now() reads the system clock in the default time zone at each composition, so the year
    // follows the device date.
    val rightsText = "© ${Year.now().value} Example Bank. All rights reserved."
    Text(
        rightsText,
        Modifier.padding(start = 16.dp, top = 8.dp).testTag(FooterTestTags.rightsReservedText),
        style = footerTextStyle(),
    )
}

/**
 * All four link rows share this padding, so their text starts 16dp in, level with the rights and
 * version lines.
 */
private val linkPadding = PaddingValues(start = 16.dp, end = 16.dp)

@Composable
fun PrivacyLink(onClick: () -> Unit) {
    // Each row passes its own test tag so that UI tests can find it; the plain Modifier adds
    // nothing beyond the padding.
    linkText("Privacy, Cookies, Security, and Legal", FooterTestTags.privacyLink, FontWeight.Medium, Modifier, contentPadding = linkPadding, onClick = onClick)
}

@Composable
fun CookieConsentLink(onClick: () -> Unit) {
    linkText("Do Not Sell or Share My Personal Information", FooterTestTags.cookieConsentLink, FontWeight.Medium, Modifier, contentPadding = linkPadding, onClick = onClick)
}

@Composable
fun DataCollectionLink(onClick: () -> Unit) {
    linkText("Notice of Data Collection", FooterTestTags.dataCollectionLink, FontWeight.Medium, Modifier, contentPadding = linkPadding, onClick = onClick)
}

@Composable
fun TermsOfUse(onClick: () -> Unit) {
    linkText("Terms of Use", FooterTestTags.termsOfUse, FontWeight.Medium, Modifier, contentPadding = linkPadding, onClick = onClick)
}
