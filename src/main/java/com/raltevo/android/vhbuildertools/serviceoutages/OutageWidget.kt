/*
 * Registers the outage details bottom sheet as a widget under the ServiceOutages content key.
 */
package com.raltevo.android.vhbuildertools.serviceoutages

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

class OutageWidget() : Widget {
    override val key = ControlPlane.ContentKey.ServiceOutages

    @Composable
    override fun Content(modifier: Modifier) {
        // The given modifier is not passed on.
        OutageBottomSheetIfNeeded()
    }
}
