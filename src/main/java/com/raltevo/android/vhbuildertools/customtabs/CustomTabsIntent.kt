package com.raltevo.android.vhbuildertools.customtabs

/** androidx.browser's CustomTabsIntent under this package's name: its Builder. */
object CustomTabsIntent {
    fun Builder(): androidx.browser.customtabs.CustomTabsIntent.Builder =
        androidx.browser.customtabs.CustomTabsIntent.Builder()
}
