/*
 * Sections used as keys in the section state maps.
 */
package com.raltevo.android.vhbuildertools.sectionstate

enum class Section {
    HOME,
    SUMMARY,
    BALANCE,
    RECENT_TRANSACTION,
    ACCOUNT_DETAILS
}
