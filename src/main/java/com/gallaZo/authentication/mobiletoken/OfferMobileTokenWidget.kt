package com.gallazo.authentication.mobiletoken

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.ui.Modifier
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

/**
 * Widget that can render the mobile token enrollment flow.
 */
class OfferMobileTokenWidget(
    private val explicitRequest: Boolean,
    private val isFirstTimeUser: Boolean
) : Widget {
    // A sign-on precondition, shown from the PreconditionStack rather than placed by the control plane
    override val contentKey: ControlPlane.ContentKey = ControlPlane.ContentKey.Undefined

    /**
     * Content tracks the screen view once when it enters the composition, so recomposition of
     * Content does not report the screen again.
     */
    @Composable
    override fun Content(modifier: Modifier) {
        val analytics = AnalyticsLocal.getLocal().current
        LaunchedEffect(Unit) {
            analytics.logPageLoad(
                MobileTokenScreen.destination,
                "",
                ""
            )
        }
        // The subtitle only separates first-time from returning users; explicitRequest is passed
        // through unchanged.
        MobileTokenEnrollment(
            isFirstTime = isFirstTimeUser,
            isModal = true,
            isReenroll = explicitRequest,
            source = if (isFirstTimeUser) {
                "New User"
            } else {
                "Returning User"
            }
        )
    }
}
