package com.raltevo.android.vhbuildertools.auth

/** The update-required screen's test tags; every tag starts with "AppUpdate_". */
object AppUpdateTestTags {
    private const val prefix = "AppUpdate"
    val logo = "${prefix}_Logo"
    val title = "${prefix}_Title"
    val message = "${prefix}_Message"
    val updateButton = "${prefix}_UpdateButton"
}
