package com.raltevo.android.vhbuildertools.webview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.common.HeaderLogo

/**
 * A web page shown in place of a screen's own content (the sign-in screen's forgot-password page):
 * the page under the app's header logo, or alone; fullScreen lets the page fill the screen.
 */
@Composable
fun WebViewScreen(url: String, showHeader: Boolean = true, fullScreen: Boolean = false) {
    val size = if (fullScreen) Modifier.fillMaxSize() else Modifier.fillMaxWidth()
    Column(modifier = size) {
        if (showHeader) {
            HeaderLogo()
        }
        VanMoWebViewWithProgress(url = url, modifier = size)
    }
}
