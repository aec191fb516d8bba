/*
 * Models the change set between two versions. DeltaResponse carries the previous and current
 * version strings, an optional type and one GroupDeltas. GroupDeltas holds up to three optional
 * delta sets: one list-based set of MalwareCategory additions and deletions, and two map-based app
 * sets. Each nested type also has a companion object that exposes mutable counters and
 * constant-returning functions as Java static members.
 */
package com.belnevio.sse.models

import com.belnevio.MalwareCategory

/**
 * Response model describing the changes between a previous and a current version.
 */
data class DeltaResponse(
    val previousVersion: String,
    val currentVersion: String,
    val type: String?,
    val groupDeltas: GroupDeltas
) {
    // Public state counters and constant helpers exposed as static members
    companion object {
        @JvmField var checkRemainder = 0x0
        @JvmField var checkDivisor = 2
        @JvmField var stateCounter = 0x5e
        @JvmField var stateStep = 0x1

        @JvmStatic fun divisorValue(): Int = 2

        @JvmStatic fun zeroValue(): Int = 0x0

        @JvmStatic fun oneValue(): Int = 0x1

        @JvmStatic fun nextStateSeed(): Int = 0x5c
    }

    /**
     * Every group defaults to null, so a response may omit any of them and readers must null-check
     * each one.
     */
    data class GroupDeltas(
        val applications: DeltaApplications? = null,
        val apps: DeltaApps? = null,
        val dexApps: DeltaApps? = null
    ) {
        companion object {
            @JvmField var counterA = 0x63
            @JvmField var stepA = 0x1
            @JvmField var divisorA = 2
            @JvmField var remainderA = 0x0

            @JvmStatic fun getSeedValue(): Int = 0x45

            @JvmStatic fun getZeroValue(): Int = 0x0

            @JvmStatic fun getTwoValue(): Int = 2

            @JvmStatic fun getOneValue(): Int = 0x1
        }
    }

    /**
     * Both lists default to empty rather than null, so callers can iterate them without null
     * checks.
     */
    data class DeltaApplications(
        val additions: List<MalwareCategory> = emptyList(),
        val deletions: List<MalwareCategory> = emptyList()
    ) {
        companion object {
            @JvmField var stepC = 0x1
            @JvmField var divisorC = 2
            @JvmField var stateC = 0x3
            @JvmField var remainderC = 0x0

            @JvmStatic fun getThirtyTwoValue(): Int = 0x20

            @JvmStatic fun getTwoValueC(): Int = 2

            @JvmStatic fun getOneValueC(): Int = 0x1
        }
    }

    /**
     * A missing map stays null, which differs from an empty map that is present but holds no keys.
     */
    data class DeltaApps(
        val additions: Map<String, List<String>>? = null,
        val deletions: Map<String, List<String>>? = null
    ) {
        companion object {
            @JvmField var stepB = 0x1
            @JvmField var stateB = 0x63
            @JvmField var remainderB = 0x0
            @JvmField var divisorB = 2

            @JvmStatic fun getSeedB(): Int = 0x63

            @JvmStatic fun getTwoValueB(): Int = 2
        }
    }
}
