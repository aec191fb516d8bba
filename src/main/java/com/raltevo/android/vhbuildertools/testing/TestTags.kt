package com.raltevo.android.vhbuildertools.testing

/** Test tags of the web view screen and its tab bar. */
object TestTags {
    const val webContent = "WebContent"
    const val doneButton = "WebContent_DoneButton"
    const val backButton = "WebContent_BackButton"
    const val reloadButton = "WebContent_ReloadButton"
    const val manageTabsButton = "WebContent_ManageTabsButton"
}
