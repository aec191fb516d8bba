/*
 * Holds per-section visibility flags and per-section item expansion maps, both empty until init
 * fills them.
 */
package com.raltevo.android.vhbuildertools.sectionstate

class DefaultSectionState : SectionState {
    override var sectionVisibility: Map<Section, Boolean> = mutableMapOf()
    override var itemExpansion: Map<Section, Map<String, Boolean>> = mutableMapOf()

    /**
     * Replaces both maps, and only HOME and SUMMARY get visibility entries.
     */
    override fun init() {
        sectionVisibility = mutableMapOf(
            Section.HOME to true,
            Section.SUMMARY to true,
        )

        itemExpansion = mutableMapOf(
            Section.BALANCE to mutableMapOf(),
            Section.RECENT_TRANSACTION to mutableMapOf(),
            Section.ACCOUNT_DETAILS to mutableMapOf(),
        )
    }
}
