package com.raltevo.android.vhbuildertools.logging2

/** The attribute names the loggers are given; key is the name as sent. */
enum class LogKeys(val key: String) {
    PlatformName("platformName"),
    Action("action");

    companion object {
        const val TITLE = "title"
        const val SCREEN_TYPE = "screenType"
        const val A11Y = "a11y"
        const val titleKey = TITLE
        const val screenTypeKey = SCREEN_TYPE
        const val screenIdKey = "screenId"
        const val screenEventName = "screenView"
        fun screenId() = screenIdKey
    }
}
