/*
 * Bundles a label with four tag strings and holds no logic.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

data class MessageCenterParams(
    val label: String,
    val viewingAllTag: String,
    val resetFilterTag: String,
    val filterTag: String,
    val sortTag: String
)
