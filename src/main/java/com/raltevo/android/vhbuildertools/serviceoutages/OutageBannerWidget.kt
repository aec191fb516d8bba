/*
 * Registers the outage banner as a widget under the ServiceOutageBanner content key and draws it
 * with OutageBannerIfNeeded.
 */
package com.raltevo.android.vhbuildertools.serviceoutages

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

class OutageBannerWidget() : Widget {
    override val key = ControlPlane.ContentKey.ServiceOutageBanner

    @Composable
    override fun Content(modifier: Modifier) {
        // The given modifier is not passed on.
        OutageBannerIfNeeded()
    }
}
