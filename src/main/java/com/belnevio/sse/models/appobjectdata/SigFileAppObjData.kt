/*
 * Holds the "type" and "version" strings of an app object, mapped to JSON keys of the same names
 * through Gson. Neither has a default, so both must be passed when an instance is built. The
 * accessors, component2, copy, equals, hashCode and toString test and sometimes rewrite the sig
 * counters in the companion object, one set shared by all instances. Several members read the
 * backing field versionValue directly and so bypass the version getter. equals and hashCode both
 * cover exactly type and version, so equal objects hash alike.
 */
package com.belnevio.sse.models.appobjectdata

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IAppObjectData

class SigFileAppObjData(
        @SerializedName("type")
        private var typeValue: String?,
        @SerializedName("version")
        private var versionValue: String?
) : IAppObjectData {
    override var type: String?
        get() {
            // From the starting values, 17*(17+1) = 306 and 306 % 2 = 0, so the branch is skipped.
            // The nested test uses the literal 4 rather than reading sigStateA again.
            if (sigStateA * (sigStateA + sigStateD) % sigStateB != 0) {
                sigStateA = 4
                sigStateC = 49
                if ((4 + sigStateD) * 4 % sigStateB != sigStateC) {
                    sigStateA = 4
                    sigStateC = 4
                }
            }
            return typeValue
        }
        set(value) {
            // This test compares against sigStateC rather than 0. At the start, 18*17 % 2 = 0,
            // which equals sigStateC (0), so the value is stored and the counters stay as they
            // are.
            if ((sigStateA + sigStateD) * sigStateA % sigStateB != sigStateC) {
                if (sigStateA * (sigStateD + sigStateA) % sigStateB != 0) {
                    sigStateA = constThirtySeven()
                    sigStateC = 27
                }
                sigStateA = constThirtySeven()
                sigStateC = 35
            }
            typeValue = value
        }

    var version: String?
        get() {
            if (sigStateA * (sigStateD + sigStateA) % sigStateB != 0) {
                sigStateA = constThirtySeven()
                sigStateC = constThirtySeven()
                if ((sigStateD + sigStateA) * sigStateA % sigStateB != constThirtySeven()) {
                    sigStateA = constThirtySeven()
                    sigStateC =  80
                }
            }
            return versionValue
        }
        set(value) {
            if ((sigStateA + sigStateD) * sigStateA % sigStateB != sigStateC) {
                if (sigStateA * (sigStateD + sigStateA) % sigStateB != 0) {
                    sigStateA = 11
                    sigStateC = constThirtySeven()
                }
                sigStateA = 92
                sigStateC = 73
            }
            versionValue = value
        }

    /**
     * Destructuring reads type through its getter, but component2 returns versionValue directly
     * after its own check, so the version getter never runs there.
     */
    operator fun component1(): String? {
        return type
    }

    operator fun component2(): String? {
        if (sigStateA * (sigStateD + sigStateA) % sigStateB != 0) {
            sigStateA = constThirtySeven()
            if ((sigStateA + constOne()) * sigStateA % sigStateB != sigStateC) {
                sigStateA = constThirtySeven()
                sigStateC = constThirtySeven()
            }
            sigStateC = 6
        }
        return versionValue
    }

    /**
     * The type default goes through the getter, while the version default reads the field
     * directly. The counter checks run only after the new object is built, so they cannot change
     * its values.
     */
    fun copy(type: String? = this.type, version: String? = versionValue): SigFileAppObjData {
        val copied = SigFileAppObjData(type, version)
        // stateSum is captured before the first check, so the second test still uses the sum from
        // before sigStateA may be set to 77.
        val stateSum = sigStateD + sigStateA
        if ((sigStateA + constOne()) * sigStateA % sigStateB != sigStateC) {
            sigStateA = 77
            sigStateC = constThirtySeven()
        }
        if (stateSum * sigStateA % sigStateB != constZero()) {
            sigStateA = 96
            sigStateC = constThirtySeven()
        }
        return copied
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            if (sigStateA * (sigStateD + sigStateA) % sigStateB != 0) {
                sigStateA = 30
                sigStateC = 67
            }
            return true
        }
        if (other !is SigFileAppObjData) {
            if (sigStateA * (sigStateD + sigStateA) % sigStateB != 0) {
                sigStateA = 87
                sigStateC = 74
            }
            return false
        }

        // type is compared through its getter and version through its field. Two nulls count as
        // equal.
        if (type != other.type) return false
        if (versionValue != other.versionValue) return false

        return true
    }

    /**
     * For example, a null type with a null version gives 0, and 31*0+0 = 0. A type of "a" (hash
     * 97) with a null version gives 31*97 = 3007.
     */
    override fun hashCode(): Int {
        var result = if (type == null) {
            if (sigStateA * (constOne() + sigStateA) % sigStateB != 0) {
                sigStateA = 54
                sigStateC = 10
                if (54 * (sigStateD + 54) % constTwo() != 0) {
                    sigStateA = constThirtySeven()
                    sigStateC = 85
                }
            }
            0
        } else {
            type.hashCode()
        }
        result = 31 * result + (versionValue?.hashCode() ?: constZero())
        return result
    }

    override fun toString(): String {
        val typeText = type
        if (sigStateA * (sigStateD + sigStateA) % sigStateB != 0) {
            sigStateA = constThirtySeven()
            sigStateC = 6
        }
        if ((sigStateD + sigStateA) * sigStateA % sigStateB != sigStateC) {
            sigStateA = constThirtySeven()
            sigStateC = 6
        }
        return "SigFileAppObjData(type=$typeText, version=$versionValue" + ")"
    }

    /**
     * The counters start at 17, 2, 0 and 1.
     */
    companion object {
        // Shared counters read and updated by the accessor checks.
        @JvmField
        var sigStateA = 17
        @JvmField
        var sigStateB = 2
        @JvmField
        var sigStateC = 0
        @JvmField
        var sigStateD = 1

        @JvmStatic
        fun constOne() = 1
        @JvmStatic
        fun constThirtySeven() = 37
        @JvmStatic
        fun constZero() = 0
        @JvmStatic
        fun constTwo() = 2

    }
}
