/*
 * Wraps one required URL; @Keep keeps the class and its fields through code shrinking.
 */
package com.gallazo.authentication.webview

import androidx.annotation.Keep

@Keep
data class BrowserData(
    val url: String,
)
