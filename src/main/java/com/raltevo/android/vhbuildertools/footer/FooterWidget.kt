package com.raltevo.android.vhbuildertools.footer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane
import androidx.compose.foundation.layout.A
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.G
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import com.raltevo.android.vhbuildertools.Z.t1
import com.raltevo.android.vhbuildertools.Z0.U
import com.raltevo.android.vhbuildertools.d1.B
import com.raltevo.android.vhbuildertools.n1.h
import com.raltevo.android.vhbuildertools.n1.w
import com.raltevo.android.vhbuildertools.q0.e
import com.raltevo.android.vhbuildertools.q0.l
import com.raltevo.android.vhbuildertools.auth.FooterTestTags
import com.raltevo.android.vhbuildertools.components.linkText
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import java.time.Year

/**
 * Widget that renders the footer links
 */
class FooterWidget : Widget {

    override val contentKey: ControlPlane.ContentKey.Footer = ControlPlane.ContentKey.Footer

    @Composable
    override fun Content(modifier: Modifier) {
        // hiltViewModel returns the instance owned by the current ViewModelStoreOwner, so
        // recompositions reuse it.
        val signOnViewModel = hiltViewModel<SignOnViewModel>()
        // The click lambdas capture this composition's Context and pass it to each browser open.
        val context = LocalContext.current
        // Device info is read once per composition, not on click.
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

/**
 * Footer links plus the rights and version lines; each link only reports its click to the caller,
 * and appVersion is shown as given.
 */
@Composable
fun Footer(
    modifier: l,
    onPrivacyLinkClicked: () -> Unit,
    onCookieConsentLinkClicked: () -> Unit,
    onDataCollectionLinkClicked: () -> Unit,
    onTermsOfUseClicked: () -> Unit,
    appVersion: String
) {
    // Resolves the Hilt view model from the current ViewModelStoreOwner
    val viewModelStoreOwner = com.raltevo.android.vhbuildertools.x2.b.c()
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val factory = com.raltevo.android.vhbuildertools.q2.a.a(viewModelStoreOwner)
    // Owners implementing HasDefaultViewModelProviderFactory supply their own creation extras; any
    // other owner gets the fallback value instead.
    val creationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        com.raltevo.android.vhbuildertools.w2.a.b
    }
    val viewModel: SignOnViewModel = com.raltevo.android.vhbuildertools.x2.d.b(
        SignOnViewModel::class.java, viewModelStoreOwner, null, factory, creationExtras
    )
    Box(
        contentAlignment = e.a.o(),
        modifier = G.u(modifier, 0f, 0f, h.g(480f), 0f, 11, null).fillMaxWidth()
    ) {
        Column(horizontalAlignment = e.a.k(), modifier = l.a) {
            PrivacyLink(onPrivacyLinkClicked)
            DataCollectionLink(onDataCollectionLinkClicked)
            // Both checks run on every recomposition, so Terms of Use and the cookie consent link
            // appear or vanish as the view model's answers change, while the other rows keep their
            // fixed order.
            if (viewModel.shouldShowTermsOfUse()) {
                TermsOfUse(onTermsOfUseClicked)
            }
            if (viewModel.shouldShowCookieConsent()) {
                CookieConsentLink(onCookieConsentLinkClicked)
            }
            RightsReservedText()
            VersionText(appVersion)
        }

    }
}

@Composable
fun VersionText(version: String) {
    // For example, appVersion "1.2.3" renders "Version 1.2.3"; an empty string leaves "Version "
    // with a trailing space.
    val version1 = "Version $version";
    val fontSize12 = w.f(12);
    val lineHeight16 = w.f(16);
    val fontFamily = com.raltevo.android.vhbuildertools.d1.l.I.b();
    val fontWeight400: com.raltevo.android.vhbuildertools.d1.B = B(400);
    // This style matches RightsReservedText's exactly; changing only one makes the two footer
    // lines differ.
    val textColor = LocalThemeManager.current.themeState().value.colors.text.secondary
    t1.b(
        version1,
        A.m(
            l.a, h.g(16f),
            h.g(4f), 0f, h.g(12f), 4, null
        ).testTag(FooterTestTags.versionText),
        style = U(
            color = textColor, fontSize = fontSize12, fontWeight = fontWeight400,
            fontFamily = fontFamily, lineHeight = lineHeight16
        )
    )
}

@Composable
fun RightsReservedText() {
    // The year comes from the system clock in the device's default time zone and is read only when
    // this recomposes, so it can stay stale across New Year.
    val rightsText = "© ${Year.now().value.toString()} Example Bank. All rights reserved.";
    val fontSize12 = w.f(12);
    val lineHeight16 = w.f(16);
    val fontFamily = com.raltevo.android.vhbuildertools.d1.l.I.b();
    val fontWeight400: com.raltevo.android.vhbuildertools.d1.B = B(400);
    val textColor = LocalThemeManager.current.themeState().value.colors.text.secondary
    t1.b(
        rightsText,
        A.m(
            l.a, h.g(16f),
            h.g(8f), 0f, 0f, 12, null
        ).testTag(FooterTestTags.rightsReservedText),
        style = U(
            color = textColor, fontSize = fontSize12, fontWeight = fontWeight400,
            fontFamily = fontFamily, lineHeight = lineHeight16
        )
    )
}

@Composable
fun PrivacyLink(onClick: () -> Unit) {
    // Every link shares this horizontal padding so the rows line up; the test tag is how UI tests
    // find each link.
    linkText(
        "Privacy, Cookies, Security, and Legal",
        FooterTestTags.privacyLink, B.I.f(), l.a,
        contentPadding = PaddingValues(start = h.g(16f), end = h.g(16f)),
        onClick = onClick
    )
}

@Composable
fun CookieConsentLink(onClick: () -> Unit) {
    linkText(
        "Do Not Sell or Share My Personal Information",
        FooterTestTags.cookieConsentLink, B.I.f(), l.a,
        contentPadding = PaddingValues(start = h.g(16f), end = h.g(16f)),
        onClick = onClick
    )
}

@Composable
fun DataCollectionLink(onClick: () -> Unit) {
    linkText(
        "Notice of Data Collection",
        FooterTestTags.dataCollectionLink, B.I.f(), l.a,
        contentPadding = PaddingValues(start = h.g(16f), end = h.g(16f)),
        onClick = onClick
    )
}

@Composable
fun TermsOfUse(onClick: () -> Unit) {
    linkText(
        "Terms of Use",
        FooterTestTags.termsOfUse, B.I.f(), l.a,
        contentPadding = PaddingValues(start = h.g(16f), end = h.g(16f)),
        onClick = onClick
    )
}
