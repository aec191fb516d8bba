package com.raltevo.android.vhbuildertools.accessibility

/** The account screens' test tags under the name the credit card screens import them by. */
typealias TestTagIds = com.raltevo.android.vhbuildertools.testtags.TestTagIds

/** Labels and tags of the list rows that screen readers and tests find by key. */
object AccessibilityLabels {
    /** A disclaimer row's tag: its screen's key ("viewall_creditcards") and "_disclaimer". */
    fun testTag(key: String) = "${key}_disclaimer"
}
