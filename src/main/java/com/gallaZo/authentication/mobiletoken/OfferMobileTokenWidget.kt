package com.gallazo.authentication.mobiletoken

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.ui.Modifier
import com.raltevo.android.vhbuildertools.widget.Widget

/**
 * Widget that can render the mobile token enrollment flow.
 */
class OfferMobileTokenWidget(
    private val explicitRequest: Boolean,
    private val isFirstTimeUser: Boolean
) : Widget {
    /**
     * Content tracks the screen view directly in its body, so each recomposition of Content can
     * report the screen again.
     */
    @Composable
    override fun Content(modifier: Modifier) {
        AnalyticsLocal.getLocal().current.trackScreen(
            MobileTokenScreen.getDestination(),
            "",
            ""
        )
        // The subtitle only separates first-time from returning users; explicitRequest is passed
        // through unchanged.
        MobileTokenEnrollment(
            showAnimatedIcon = true,
            showFinishButton = true,
            explicitRequest = explicitRequest,
            screenSubTitle = if (isFirstTimeUser) {
                "New User"
            } else {
                "Returning User"
            }
        )
    }
}
