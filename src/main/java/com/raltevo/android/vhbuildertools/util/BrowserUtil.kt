/*
 * Opens web addresses from a Context after checking them with URLUtil.isValidUrl. openUrl shows
 * the page in a custom tab, and openUrlWithIntent hands it to an app that handles ACTION_VIEW.
 * When the check fails, both log a warning and call the error callback instead, which does nothing
 * by default.
 */
package com.raltevo.android.vhbuildertools.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import com.raltevo.android.vhbuildertools.customtabs.CustomTabsIntent
import com.raltevo.android.vhbuildertools.logging2.LogManager
import javax.inject.Inject

class BrowserUtil @Inject constructor(private val logManager: LogManager) {
    /**
     * Checks the address's scheme prefix, not whether the page exists or is reachable.
     */
    fun isValidUrl(url: String): Boolean {
        return URLUtil.isValidUrl(url)
    }

    fun openUrl(context: Context, url: String, error: () -> Unit = {}) {
        if (isValidUrl(url)) {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } else {
            logManager.logWarning("BrowserUtil", "url was not valid: $url")
            error()
        }
    }

    fun openUrlWithIntent(context: Context, url: String, error: () -> Unit = {}) {
        if (isValidUrl(url)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Suppresses the transition animation when the viewer activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        } else {
            logManager.logWarning("BrowserUtil", "url was not valid: $url")
            error()
        }
    }

    companion object
}
