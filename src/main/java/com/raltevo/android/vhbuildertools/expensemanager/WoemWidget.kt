/*
 * Widget tied to the WOEM content key; its Compose content hands off to WoemLandingContent,
 * passing the caller's modifier through unchanged.
 */
package com.raltevo.android.vhbuildertools.expensemanager

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.experience.Widget
import com.gallazo.library.experience.ControlPlane

class WoemWidget : Widget {

    override val contentKey: ControlPlane.ContentKey.WOEM = ControlPlane.ContentKey.WOEM

    @Composable
    override fun Content(modifier: Modifier) {
        WoemLandingContent(modifier)
    }

}
