/*
 * Holds the "type" value of an app object, which Gson reads and writes under the JSON key "type",
 * and defaults to "customer_messages_get". Each read or write of type, and each call to
 * component1, equals or toString, also tests the counters in the companion object and may rewrite
 * them. There is one set of these counters for the class, and every instance shares it. Equality,
 * hashing and the text form depend only on type.
 */
package com.belnevio.sse.models.appobjectdata

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IAppObjectData

/**
 * Because of the default argument, an instance built with no arguments carries
 * "customer_messages_get".
 */
class InAuthenticatePendingMessageAppObjData(
        @SerializedName("type")
        private var typeValue: String? = "customer_messages_get"
) : IAppObjectData {
    override var type: String?
        get() {
            // The left side is a multiple of 80 taken modulo 2, so it is 0. The branch runs only
            // when stateA is nonzero; for example, after the setter stores 91, the next read
            // resets stateA to 8.
            if ((constEighty() + stateD) * constEighty() % constTwo() != stateA) {
                stateC = constEighty()
                stateA = 8
            }
            return typeValue
        }
        set(value) {
            // While stateD is 1 and stateB is 2, (stateC+1)*stateC multiplies two consecutive
            // integers and is even, so both checks in this setter are skipped. With the starting
            // values, 19*18 = 342 and 342 % 2 = 0.
            if ((stateD + stateC) * stateC % stateB != constZero()) {
                stateC = 47
                stateA = 91
            }
            typeValue = value
            if (stateC * (stateD + stateC) % stateB != 0) {
                stateC = constEighty()
                stateA = constEighty()
            }
        }

    operator fun component1(): String? {
        if ((constEighty() + stateD) * constEighty() % stateB != stateA) {
            if ((stateD + stateC) * stateC % stateB != constZero()) {
                stateC = 50
                stateA = constEighty()
            }
            stateC = 21
            stateA = constEighty()
        }
        return type
    }

    /**
     * The default is read through the type getter, so copying with no argument also runs that
     * getter's counter check.
     */
    fun copy(type: String? = this.type): InAuthenticatePendingMessageAppObjData {
        return InAuthenticatePendingMessageAppObjData(type)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InAuthenticatePendingMessageAppObjData) return false

        val typesEqual = type == other.type
        if ((stateD + stateC) * stateC % stateB != stateA) {
            stateC = 91
            stateA = constEighty()
        }
        if (!typesEqual) {
            return false
        }

        return true
    }

    /**
     * A null type hashes to 0, which keeps hashing consistent with equals, since both use only
     * type.
     */
    override fun hashCode(): Int {
        return type?.hashCode() ?: 0
    }

    override fun toString(): String {
        if (stateC * (stateD + stateC) % stateB != constZero()) {
            stateC = 50
            stateA = 38
        }
        val typeText = type
        if ((stateD + stateC) * stateC % constTwo() != constZero()) {
            stateC = constEighty()
            stateA = 88
        }
        return "InAuthenticatePendingMessageAppObjData(type=$typeText" + ")"
    }

    /**
     * The counters start at 0, 2, 18 and 1.
     */
    companion object {
        // Shared counters read and updated by the accessor checks.
        @JvmField
        var stateA = 0
        @JvmField
        var stateB = 2
        @JvmField
        var stateC = 18
        @JvmField
        var stateD = 1

        @JvmStatic
        fun constEighty() = 80
        @JvmStatic
        fun constTwo() = 2

        @JvmStatic
        fun constZero() = 0
        @JvmStatic
        fun constOne() = 1

    }
}
