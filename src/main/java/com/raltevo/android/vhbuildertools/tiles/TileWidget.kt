package com.raltevo.android.vhbuildertools.tiles

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

/**
 * The tile widget AuthenticationFeature hands to the ControlPlane. Its callers give it no content
 * key and no content, so the ControlPlane, which drops Undefined keys, places it nowhere.
 */
class TileWidget : Widget {
    override val contentKey: ControlPlane.ContentKey = ControlPlane.ContentKey.Undefined

    @Composable
    override fun Content(modifier: Modifier) {
        Surface(modifier) {}
    }
}
