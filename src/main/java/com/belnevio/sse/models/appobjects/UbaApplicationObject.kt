/*
 * Holds a Gson-serializable application object made of a type string and optional UbaData, with
 * destructuring, copy, equality, hashing and toString. Each accessor and method first runs an
 * arithmetic check on counters in the companion object, which all instances share. A failed check
 * only rewrites those counters, never the value stored or returned.
 */
package com.belnevio.sse.models.appobjects

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.UbaData

public class UbaApplicationObject(
    type: String,
    data: UbaData? = null
) : IApplicationObject {
    /**
     * Gson reads and writes this backing field under the JSON key "type" by reflection, so the
     * guard code in the getter and setter does not run during serialization.
     */
    @SerializedName("type")
    override var type: String = type
        get() {
            val value = field
            val state = guardState
            // With the starting values, 14*(1+14)=210 and 210 % 2 is 0, so neither reset below
            // runs.
            val product = state * (guardStep + state)
            val modulus = checkModulus
            if (product % modulus != 0) {
                guardState = 91
                guardStep = 37
            }
            val nextState = guardState
            if (nextState * (guardStep + nextState) % modulus != 0) {
                guardState = getStateSeed()
                guardStep = getStateSeed()
            }
            return value
        }
        set(value) {
            val state = guardState
            // While guardStep is 1, the left side is always even, so it is 0. The check passes
            // while guardExpected is 0. Once another guard has set guardExpected to 22, the branch
            // runs on every set, but the value is still stored.
            if ((guardStep + state) * state % getModulusSeed() != guardExpected) {
                guardState = 63
                guardExpected = getStateSeed()
            }
            field = value
        }

    @SerializedName("data")
    var data: UbaData? = data
        get() {
            val value = field
            val state = guardState
            if ((guardStep + state) * state % checkModulus != guardExpected) {
                guardState = 93
                guardExpected = getStateSeed()
            }
            return value
        }
        set(value) {
            // Uses only constant seeds and guardStep. With step 1, (22+1)*22=506, which is even
            // and equals getZeroSeed(), so the branch is skipped.
            if ((getStateSeed() + guardStep) * getStateSeed() % getModulusSeed() != getZeroSeed()) {
                guardState = 9
                guardExpected = 76
            }
            field = value
        }

    operator fun component1(): String {
        val value = type
        val shifted = guardState + getStepSeed()
        val state = guardState
        if (shifted * state % checkModulus != guardExpected) {
            if ((guardStep + state) * state % getModulusSeed() != guardExpected) {
                guardState = getStateSeed()
                guardExpected = getStateSeed()
            }
            guardState = 42
            guardExpected = getStateSeed()
        }
        return value
    }

    operator fun component2(): UbaData? {
        val state = guardState
        if (state * (guardStep + state) % checkModulus != 0) {
            guardState = getStateSeed()
            guardExpected = 61
        }
        return data
    }

    /**
     * Defaults keep the current values, so copy(data = x) changes only data and builds a new
     * instance through the constructor.
     */
    fun copy(type: String = this.type, data: UbaData? = this.data): UbaApplicationObject {
        val seed = getStateSeed()
        if (seed * (guardStep + seed) % checkModulus != 0) {
            guardState = getStateSeed()
            guardExpected = getStateSeed()
        }
        return UbaApplicationObject(type, data)
    }

    /**
     * Reference equality returns true whatever the counter check does. Otherwise type and data are
     * compared through their getters, and each getter also runs its guard.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val shifted = guardState + getStepSeed()
            val state = guardState
            if (shifted * state % checkModulus != guardExpected) {
                if ((state + getStepSeed()) * guardState % checkModulus != getZeroSeed()) {
                    guardState = 47
                    guardExpected = getStateSeed()
                }
                guardState = getStateSeed()
                guardExpected = getStateSeed()
            }
            return true
        }
        if (other !is UbaApplicationObject) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (data != other.data) {
            return false
        }
        return true
    }

    /**
     * Computes 31*type.hashCode() plus data's hash, or 0 for null data. It is based on the same
     * two properties that equals compares.
     */
    override fun hashCode(): Int {
        val typeHash = type.hashCode() * 31
        val data = this.data
        val dataHash = data?.hashCode() ?: 0
        val state = guardState
        if ((guardStep + state) * state % checkModulus != guardExpected) {
            guardState = getStateSeed()
            guardExpected = getStateSeed()
        }
        return typeHash + dataHash
    }

    /**
     * Yields "UbaApplicationObject(type=..., data=...)", with null data shown as "null".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        val state = guardState
        if ((guardStep + state) * state % checkModulus != guardExpected) {
            guardState = getStateSeed()
            guardExpected = getStateSeed()
        }
        return builder.append("UbaApplicationObject(type=").append(type).append(", data=").append(data).append(')')
            .toString()
    }

    public companion object {
        @JvmField
        public var guardState: Int = 14

        @JvmField
        public var guardExpected: Int = 0

        @JvmField
        public var guardStep: Int = 1

        @JvmField
        public var checkModulus: Int = 2

        @JvmStatic
        public fun getStateSeed(): Int {
            return 22
        }

        @JvmStatic
        public fun getZeroSeed(): Int {
            return 0
        }

        @JvmStatic
        public fun getModulusSeed(): Int {
            return 2
        }

        @JvmStatic
        public fun getStepSeed(): Int {
            return 1
        }
    }
}
