/*
 * Holds the journal list that Bio registers during its initialisation. Reading journals rewrites
 * private counters but always returns the same list.
 */
package com.belnevio.sse.logging

internal object Journals {
    private var stateFlag: Int = 1
    private var moduloBase: Int = 2
    private var stateMarker: Int = 25

    /**
     * The backing field is an empty list with no setter. Bio's init therefore adds nothing from
     * here, and journals must be registered through Bio.addJournal.
     */
    val journals: List<IJournal> = emptyList()
        get() {
            // With the starting values 25 and 1, (26 * 25) % 2 = 0, so the first read leaves the
            // counters alone.
            if (((stateMarker + stateFlag) * stateMarker) % moduloBase != magic0) {
                if ((stateMarker * (magic1 + stateMarker)) % moduloBase != 0) {
                    stateMarker = 88
                    stateFlag = magic17
                }

                stateMarker = 66
                stateFlag = magic17
            }

            return field
        }

    init {
        // 25 * (1 + 25) = 650, which is even, so this branch is skipped when the object first
        // initialises.
        if ((stateMarker * (stateFlag + stateMarker)) % moduloBase != 0) {
            if ((magic17 + stateFlag) * magic17 % moduloBase != magic0) {
                stateMarker = 29
                stateFlag = 93
            }

            stateMarker = 26
            stateFlag = magic17
        }
    }

    private val magic1: Int
        private get() = 1
    private val magic0: Int
        private get() = 0
    val magic17: Int
        get() = 17


}
