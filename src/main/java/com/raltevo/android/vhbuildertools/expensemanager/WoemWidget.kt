package com.raltevo.android.vhbuildertools.expensemanager

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.experience.Widget
import com.raltevo.android.vhbuildertools.q0.l
import com.gallazo.library.experience.ControlPlane

class WoemWidget : Widget {

    /**
     * This is the same key WoemLandingViewModel passes to controlPlane.getWidget.
     */
    override val contentKey: ControlPlane.ContentKey.WOEM = ControlPlane.ContentKey.WOEM

    @Composable
    override fun Content(modifier: l) {
        WoemLandingContent(modifier)
    }

}
