package com.gallazo.authentication.webview

import androidx.compose.runtime.Composable

/** Shows the web pages that start at this URL. */
@Composable
fun String.renderVanMoWebContent() = VanMoWebContent(startUrl = this)
