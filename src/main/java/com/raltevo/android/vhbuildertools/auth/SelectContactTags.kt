/*
 * Tag strings for the contact-selection screen, each built as screenName plus an underscore
 * suffix, for example SVSelectContact_Close.
 */
package com.raltevo.android.vhbuildertools.auth

object SelectContactTags {
    val screenName = "SVSelectContact"
    val sendCodeTag = "${screenName}_SendCode"
    val closeTag = "${screenName}_Close"
    val contactRowTag = "${screenName}_ContactRow"
}
