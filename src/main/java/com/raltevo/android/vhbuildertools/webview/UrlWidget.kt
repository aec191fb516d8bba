package com.raltevo.android.vhbuildertools.webview

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

/** A widget that shows the web page at [url] (the app-settings content). */
class UrlWidget(val url: String) : Widget {
    override val contentKey: ControlPlane.ContentKey = ControlPlane.ContentKey.WebContentKey(url)

    @Composable
    override fun Content(modifier: Modifier) {
        VanMoWebViewWithProgress(url = url, modifier = modifier)
    }
}
