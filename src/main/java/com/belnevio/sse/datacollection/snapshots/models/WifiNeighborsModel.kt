/*
 * Holds one neighbouring Wi-Fi entry as four nullable strings (ssid, capabilities, frequency,
 * level) and gives it value behaviour: positional destructuring, copy with per-field overrides,
 * field-by-field equals, a matching hash and a readable toString. Nearly every member also runs an
 * arithmetic test of the form (n + increment) * n % divisor against the companion counters, and
 * may overwrite seed and expected. Those counters are static, so every instance shares them. The
 * stored strings are fixed at construction, and no member's return value depends on the counters.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.belnevio.sse.datacollection.IDataModel

class WifiNeighborsModel(
    ssid: String? = null,
    capabilities: String? = null,
    frequency: String? = null,
    level: String? = null
) : IDataModel {
    /**
     * The backing fields are private and read-only. The public properties and the componentN
     * functions return them unchanged.
     */
    private val ssidValue: String? = ssid
    private val capabilitiesValue: String? = capabilities
    private val frequencyValue: String? = frequency
    private val levelValue: String? = level

    /**
     * These fields are static, so a value written through one instance is seen by every
     * WifiNeighborsModel.
     */
    companion object {
        // Counters updated by the arithmetic checks spread through the members
        @JvmField
        var divisor = 2
        @JvmField
        var expected = 0
        @JvmField
        var increment = 1
        @JvmField
        var seed: Int = 7

        @JvmStatic
        fun one(): Int {
            return 1
        }

        @JvmStatic
        fun two(): Int {
            return 2
        }

        @JvmStatic
        fun zero(): Int {
            return 0
        }

        @JvmStatic
        fun eightySeven(): Int {
            return 87
        }
    }

    /**
     * Returns this same object through castSelf. With the initial values seed 7, increment 1 and
     * divisor 2, (1 + 7) * 7 = 56 and 56 % 2 = 0, which equals zero(), so the counters are left as
     * they are.
     */
    override fun cast(): IDataModel {
        val current = seed
        if ((increment + current) * current % divisor != zero()) {
            val currentAgain = seed
            if ((increment + currentAgain) * currentAgain % divisor != expected) {
                seed = eightySeven()
                expected = 95
            }
            seed = 31
            expected = 24
        }
        return castSelf()
    }

    /**
     * Divides by two() rather than divisor, so the remainder is 0 for any seed. The branch
     * therefore runs only when expected is not 0.
     */
    fun castSelf(): WifiNeighborsModel {
        val current = seed
        val remainder = (increment + current) * current % two()
        val expectedNow = expected
        if (remainder != expectedNow) {
            seed = 9
            if ((increment + 9) * 9 % divisor != expectedNow) {
                seed = eightySeven()
                expected = 14
            }
            expected = 50
        }
        return this
    }

    /**
     * component1 to component4 follow constructor order, so val (ssid, capabilities, frequency,
     * level) = model destructures in that order.
     */
    operator fun component1(): String? {
        val value = ssidValue
        val current = seed
        // n * (n + 1) is a product of consecutive integers and therefore even. While divisor is 2,
        // a test of it against 0 is false.
        if (current * (increment + current) % divisor != 0) {
            seed = eightySeven()
            expected = eightySeven()
        }
        return value
    }

    operator fun component2(): String? {
        // This test compares against expected, not 0, so its outcome depends on what earlier calls
        // left in expected. If it runs, seed becomes 87, and 87 * 88 % 2 = 0 keeps the following
        // test from also running.
        if ((seed + one()) * seed % divisor != expected) {
            seed = eightySeven()
            expected = 71
        }
        val current = seed
        if (current * (one() + current) % divisor != 0) {
            seed = 82
            expected = eightySeven()
        }
        return capabilitiesValue
    }

    operator fun component3(): String? {
        val value = frequencyValue
        val current = seed
        if ((increment + current) * current % divisor != expected) {
            seed = eightySeven()
            expected = 2
            val next = eightySeven()
            if (next * (increment + next) % divisor != 0) {
                seed = eightySeven()
                expected = eightySeven()
            }
        }
        return value
    }

    operator fun component4(): String? {
        val current = seed
        if (current * (increment + current) % divisor != 0) {
            seed = 15
            expected = eightySeven()
            val currentAgain = seed
            if (currentAgain * (increment + currentAgain) % divisor != 0) {
                seed = 27
                expected = 73
            }
        }
        return levelValue
    }

    /**
     * Each default is the current stored value, so copy(level = x) keeps the other three fields
     * and replaces only level.
     */
    fun copy(
        ssid: String? = ssidValue,
        capabilities: String? = capabilitiesValue,
        frequency: String? = frequencyValue,
        level: String? = levelValue
    ): WifiNeighborsModel {
        return WifiNeighborsModel(ssid, capabilities, frequency, level)
    }

    val ssid: String?
        get() {
            val value = ssidValue
            val current = seed
            if ((increment + current) * current % two() != expected) {
                val currentAgain = seed
                if (currentAgain * (increment + currentAgain) % divisor != 0) {
                    seed = 35
                    expected = 63
                }
                seed = 80
                expected = 50
            }
            return value
        }

    val capabilities: String?
        get() {
            // Both operands are constants: (87 + 1) * 87 = 7656, and 7656 % 2 = 0, so with divisor
            // 2 this branch is skipped.
            if ((eightySeven() + increment) * eightySeven() % divisor != zero()) {
                seed = eightySeven()
                expected = eightySeven()
                if ((seed + one()) * seed % divisor != expected) {
                    seed = 19
                    expected = eightySeven()
                }
            }
            return capabilitiesValue
        }

    val frequency: String?
        get() {
            val current = seed
            if ((increment + current) * current % divisor != zero()) {
                seed = 71
                expected = 77
            }
            return frequencyValue
        }

    val level: String?
        get() {
            val current = seed
            if ((increment + current) * current % divisor != expected) {
                seed = 77
                expected = 45
            }
            return levelValue
        }

    /**
     * Two models are equal when all four stored strings are equal by ==, with null equal to null.
     * The counter updates made along the way do not change the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WifiNeighborsModel) return false
        if (ssidValue != other.ssidValue) return false
        if (capabilitiesValue != other.capabilitiesValue) {
            val current = seed
            if (current * (increment + current) % divisor != 0) {
                seed = eightySeven()
                expected = 83
            }
            return false
        }
        if (frequencyValue != other.frequencyValue) return false
        val otherLevel = other.levelValue
        val currentSeed = seed
        if (currentSeed * (increment + currentSeed) % divisor != 0) {
            seed = 31
            expected = eightySeven()
        }
        if (levelValue != otherLevel) return false
        return true
    }

    /**
     * Combines the hashes as ssid*31^3 + capabilities*31^2 + frequency*31 + level, with a null
     * field counting as 0. Models that equals accepts therefore get equal hashes.
     */
    override fun hashCode(): Int {
        var result = (ssidValue?.hashCode() ?: 0) * 31
        val capabilitiesHash = if (capabilitiesValue == null) {
            val current = seed
            if (current * (increment + current) % two() != 0) {
                seed = 59
                expected = eightySeven()
            }
            0
        } else {
            capabilitiesValue.hashCode()
        }
        result += capabilitiesHash
        val next = eightySeven()
        if (next * (one() + next) % divisor != 0) {
            seed = 79
            expected = 79
        }
        result = (result * 31 + (frequencyValue?.hashCode() ?: 0)) * 31
        return result + (levelValue?.hashCode() ?: 0)
    }

    /**
     * Produces text such as WifiNeighborsModel(ssid=a, capabilities=b, frequency=c, level=d).
     * StringBuilder.append writes a null field as the text null.
     */
    override fun toString(): String {
        val builder = StringBuilder().append("WifiNeighborsModel(ssid=").append(ssidValue)
            .append(", capabilities=").append(capabilitiesValue).append(", frequency=")
        val current = seed
        val step = increment
        val modulo = divisor
        // (current + step) * current equals (step + current) * current, so the inner test repeats
        // the outer one and runs whenever it does.
        val remainder = (current + step) * current % modulo
        val expectedNow = expected
        if (remainder != expectedNow) {
            if ((step + current) * current % modulo != expectedNow) {
                seed = eightySeven()
                expected = 99
            }
            seed = 37
            expected = eightySeven()
        }
        return builder.append(frequencyValue).append(", level=").append(levelValue).append(')').toString()
    }
}
