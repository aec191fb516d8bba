package com.raltevo.android.vhbuildertools.footer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

/**
 * Widget that renders the footer links
 */
class FooterWidget : Widget {

    override fun getFooter(): ControlPlane.ContentKey.Footer = ControlPlane.ContentKey.Footer

    @Composable
    override fun Content(modifier: Modifier) {
        // hiltViewModel returns the instance owned by the current ViewModelStoreOwner, so
        // recompositions reuse it.
        val signOnViewModel = hiltViewModel<SignOnViewModel>()
        // The click lambdas capture this composition's Context and pass it to each browser open.
        val context = LocalContext.current
        // Device info is read once per composition, not on click.
        footer(
            contentModifier = modifier,
            onPrivacyClick = { signOnViewModel.openPrivacyPolicy(context) },
            onTermsOfUseClicked = { signOnViewModel.openTermsOfUse(context) },
            onDataCollectionClicked = { signOnViewModel.openDataCollection(context) },
            onOptionalLinkClicked = { signOnViewModel.openOptionalLink(context) },
            signOnViewModel.getDeviceInfo()
        )

    }
}
