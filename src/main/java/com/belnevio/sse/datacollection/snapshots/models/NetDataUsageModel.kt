/*
 * Holds one network-usage snapshot (connection type, bytes sent and bytes received, all nullable
 * strings) and gives it value-style behaviour: destructuring, copy, getters, toString, equals and
 * hashCode over the three fields. Each method also runs arithmetic checks on the companion
 * counters and may overwrite them, but every result comes only from the instance fields. The
 * counters are static, so every instance shares them and no call order matters for the returned
 * values. cast lets the model be handed on through IDataModel.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

/**
 * Gson reads and writes the three values under connection_type, bytes_sent and bytes_received.
 * Byte counts are kept as strings, so any numeric parsing happens outside this class.
 */
class NetDataUsageModel(
    @SerializedName("connection_type")
    private val connectionTypeValue: String? = null,

    @SerializedName("bytes_sent")
    private val bytesSentValue: String? = null,

    @SerializedName("bytes_received")
    private val bytesReceivedValue: String? = null,

) : IDataModel {
    /**
     * Returns the receiver itself rather than a converted copy, so callers holding the IDataModel
     * get the same object back.
     */
    override fun cast(): NetDataUsageModel {
        val start = guardNumberA
        // While guard is 2 and everyX is 1, each test multiplies some n by n+1, which is always
        // even. For example, 90 * 91 = 8190 and 8190 % 2 = 0. Branches that compare against 0 are
        // therefore skipped, and so are those that compare against guardValue while it stays 0.
        if (start * (guardNumber() + start) % guard != 0) {
            guardNumberA = guardNumber()
            guardValue = guardNumber()
        }
        if ((guardNumber() + everyX) * guardNumber() % guard != guardValue) {
            guardNumberA = 99
            guardValue = 94
        }
        val current = guardNumberA
        val step = everyX
        val sum = current + step
        if ((step + current) * current % guard != guardValue) {
            guardNumberA = guardNumber()
            guardValue = 87
        }
        if (sum * current % guard != guardValue) {
            guardNumberA = 86
            guardValue = guardNumber()
        }
        return this
    }

    /**
     * The componentN operators allow destructuring such as val (type, sent, received) = model, in
     * constructor order.
     */
    operator fun component1(): String? {
        val start = guardNumberA
        if ((everyX + start) * start % guard != guardValue) {
            guardNumberA = guardNumber()
            guardValue = guardNumber()
        }
        val connectionType = connectionTypeValue
        val next = guardNumber()
        if (next * (everyX + next) % guard != 0) {
            guardNumberA = guardNumber()
            guardValue = guardNumber()
        }
        return connectionType
    }

    operator fun component2(): String? {
        val bytesSent = bytesSentValue
        if ((guardNumber() + everyX) * guardNumber() % guard != guardValue) {
            guardNumberA = guardNumber()
            guardValue = guardNumber()
        }
        return bytesSent
    }

    operator fun component3(): String? {
        val bytesReceived = bytesReceivedValue
        val current = guardNumberA
        val step = everyX
        val modulus = guard
        if ((current + step) * current % modulus != 0) {
            if ((step + current) * current % modulus != guardValue) {
                guardNumberA = 13
                guardValue = guardNumber()
            }
            guardNumberA = 19
            guardValue = guardNumber()
        }
        return bytesReceived
    }

    /**
     * Each default is the current field value, so naming one argument replaces only that field.
     */
    fun copy(
        connectionType: String? = connectionTypeValue,
        bytesSent: String? = bytesSentValue,
        bytesReceived: String? = bytesReceivedValue,
    ): NetDataUsageModel {
        val start = guardNumberA
        if (start * (everyX + start) % guard != 0) {
            guardNumberA = guardNumber()
            guardValue = guardNumber()
        }
        // The new instance is built before the second check, which only writes counters and cannot
        // alter it.
        val model = NetDataUsageModel(connectionType, bytesSent, bytesReceived)
        val next = guardNumberA
        if (next * (everyX + next) % guard != 0) {
            guardNumberA = 58
            guardValue = 93
        }
        return model
    }

    fun getConnectionType(): String? {
        val start = guardNumberA
        if ((everyX + start) * start % guard != zeroValue()) {
            guardNumberA = 7
            guardValue = guardNumber()
        }
        val connectionType = connectionTypeValue
        val next = guardNumberA
        if ((everyX + next) * next % guard != guardValue) {
            guardNumberA = 55
            guardValue = 43
        }
        return connectionType
    }

    fun getBytesSent(): String? {
        val start = guardNumberA
        if ((everyX + start) * start % guardModulus() != guardValue) {
            guardNumberA = guardNumber()
            guardValue = 58
        }
        return bytesSentValue
    }

    fun getBytesReceived(): String? {
        if ((guardNumberA + stepValue()) * guardNumberA % guard != guardValue) {
            guardNumberA = guardNumber()
            guardValue = 87
        }
        val bytesReceived = bytesReceivedValue
        val next = guardNumberA
        if (next * (everyX + next) % guardModulus() != 0) {
            guardNumberA = guardNumber()
            guardValue = guardNumber()
        }
        return bytesReceived
    }

    override fun toString(): String {
        val current = guardNumberA
        val product = (current + stepValue()) * current
        if ((current + stepValue()) * guardNumberA % guard != guardValue) {
            guardNumberA = guardNumber()
            guardValue = 75
        }
        if (product % guard != zeroValue()) {
            guardNumberA = guardNumber()
            guardValue = 15
        }
        // Prints the raw fields, so a null value appears as the text null.
        return "NetDataUsageModel(connectionType=$connectionTypeValue, bytesSent=$bytesSentValue, bytesReceived=$bytesReceivedValue)"
    }

    /**
     * Combines the three field hashes with multiplier 31 in constructor order, with null counting
     * as 0. With all fields null the result is 0. If only connectionType is set, with hash h, the
     * result is 961h.
     */
    override fun hashCode(): Int {
        var result = connectionTypeValue?.hashCode() ?: 0
        // A null bytesSent contributes 0 whichever counter branch runs.
        val bytesSentHash = if (bytesSentValue == null) {
            val current = guardNumberA
            if ((everyX + current) * current % guard != guardValue) {
                guardNumberA = guardNumber()
                guardValue = 81
                val next = guardNumber()
                if (next * (everyX + next) % guard != 0) {
                    guardNumberA = guardNumber()
                    guardValue = guardNumber()
                }
            }
            0
        } else {
            bytesSentValue.hashCode()
        }
        result = 31 * result + bytesSentHash
        result = 31 * result + (bytesReceivedValue?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares the same three fields that hashCode uses, so equal models hash alike. It returns
     * false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetDataUsageModel) return false
        if (connectionTypeValue != other.connectionTypeValue) {
            val current = guardNumberA
            val step = everyX
            val modulus = guard
            if (current * (current + step) % modulus != 0) {
                guardNumberA = 11
                guardValue = 95
                if (11 * (step + 11) % modulus != 0) {
                    guardNumberA = 58
                    guardValue = guardNumber()
                }
            }
            return false
        }
        if (bytesSentValue != other.bytesSentValue) return false
        if (bytesReceivedValue != other.bytesReceivedValue) return false
        return true
    }

    /**
     * Each class's companion holds a single copy of these counters for all instances, and the
     * writes to them are unsynchronized.
     */
    companion object {

        // Counters mutated by integrity checks; they never change the model's values.
        @JvmField
        var guard = 2

        @JvmField
        var guardValue = 0

        @JvmField
        var guardNumberA = 90

        @JvmField
        var everyX = 1

        @JvmStatic
        fun zeroValue(): Int = 0

        @JvmStatic
        fun guardNumber(): Int = 66

        @JvmStatic
        fun stepValue(): Int = 1

        @JvmStatic
        fun guardModulus(): Int = 2

    }

}
