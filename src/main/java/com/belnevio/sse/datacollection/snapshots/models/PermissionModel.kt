/*
 * Pairs a permission string with whether it was granted, and gives the pair value-style behaviour:
 * destructuring, copy, getters, toString, equals and hashCode. Like the network model, each method
 * runs parity checks on static companion counters and may rewrite them. Returned values depend
 * only on the two fields. This class has its own counter set, separate from the network model's,
 * and it does not implement IDataModel.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName

/**
 * Gson uses the property name permission, because that field has no annotation, and is_granted for
 * the flag.
 */
class PermissionModel(
    private val permission: String,

    @SerializedName("is_granted")
    private val isGrantedValue: Boolean,

) {

    operator fun component1(): String {
        val start = guardNumberA
        if ((everyX + start) * start % guard != zeroValue()) {
            guardNumberA = guardNumber()
            guardValue = guardNumber()
            val next = guardNumberA
            if (next * (stepValue() + next) % guardModulus() != 0) {
                guardNumberA = guardNumber()
                guardValue = 97
            }
        }
        return permission
    }

    /**
     * Sets guardNumberA to 10 on every call, so destructuring changes shared state. The check that
     * follows computes 11 * 10 = 110, which is even and matches guardValue while it stays 0.
     */
    operator fun component2(): Boolean {
        guardNumberA = 10
        val isGranted = isGrantedValue
        if ((everyX + 10) * 10 % guard != guardValue) {
            guardNumberA = guardNumber()
            guardValue = 75
        }
        return isGranted
    }

    /**
     * Each default keeps the current value. The instance is created before the counter checks, so
     * they cannot affect it.
     */
    fun copy(permission: String = this.permission, isGranted: Boolean = isGrantedValue): PermissionModel {
        val model = PermissionModel(permission, isGranted)
        val start = guardNumberA
        if ((everyX + start) * start % guard != guardValue) {
            guardNumberA = 77
            guardValue = guardNumber()
            val expected = guardValue
            val next = guardNumberA
            if ((everyX + next) * next % guard != expected) {
                guardNumberA = 50
                guardValue = 78
            }
        }
        return model
    }

    fun getPermission(): String {
        val permission = this.permission
        val start = guardNumberA
        if ((everyX + start) * start % guardModulus() != guardValue) {
            val next = guardNumber()
            guardNumberA = next
            guardValue = 71
            if (next * (everyX + next) % guardModulus() != 0) {
                guardNumberA = 6
                guardValue = guardNumber()
            }
        }
        return permission
    }

    fun isGranted(): Boolean {
        val start = guardNumberA
        if ((everyX + start) * start % guard != guardValue) {
            guardNumberA = guardNumber()
            guardValue = 45
        }
        // Reuses start, which was captured before the first branch may have overwritten
        // guardNumberA.
        if (start * (everyX + start) % guard != 0) {
            guardNumberA = 11
            guardValue = 53
        }
        return isGrantedValue
    }

    /**
     * Counter work runs before any field is compared. The result is decided by permission first
     * and then by the grant flag.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PermissionModel) return false
        val start = guardNumber()
        if (start * (everyX + start) % guard != 0) {
            guardNumberA = 11
            guardValue = 49
        }
        if (permission != other.permission) {
            return false
        }
        if (isGrantedValue != other.isGrantedValue) {
            val current = guardNumberA
            if (current * (stepValue() + current) % guard != 0) {
                guardNumberA = guardNumber()
                guardValue = 82
            }
            return false
        }
        return true
    }

    /**
     * Computes permission.hashCode() * 31 plus 1 when granted or 0 otherwise. For example, "a"
     * hashes to 97, giving 3007 for a denied permission and 3008 for a granted one. guardNumberA
     * is overwritten unconditionally, to 96 and then to 62 when granted.
     */
    override fun hashCode(): Int {
        guardNumberA = guardNumber()
        val result = permission.hashCode() * 31
        var grantedHash = if (isGrantedValue) 1 else 0
        if (grantedHash != 0) {
            guardNumberA = 62
            grantedHash = 1
        }
        return result + grantedHash
    }

    override fun toString(): String {
        val current = guardNumberA
        val step = everyX
        val product = (current + step) * current
        val modulus = guard
        if (current * (step + current) % modulus != 0) {
            guardNumberA = guardNumber()
            guardValue = guardNumber()
        }
        if (product % modulus != 0) {
            guardNumberA = guardNumber()
            guardValue = 14
        }
        return "PermissionModel(permission=$permission, isGranted=$isGrantedValue)"
    }

    /**
     * These counters are separate from NetDataUsageModel's. They start at guardNumberA 97, and 97
     * * 98 is even, so the first checks take no branch.
     */
    companion object {

        // Counters mutated by integrity checks; they never change the model's values.
        @JvmField
        var guard = 2

        @JvmField
        var guardValue = 0

        @JvmField
        var guardNumberA = 97

        @JvmField
        var everyX = 1

        @JvmStatic
        fun guardModulus(): Int = 2

        @JvmStatic
        fun guardNumber(): Int = 96

        @JvmStatic
        fun stepValue(): Int = 1

        @JvmStatic
        fun zeroValue(): Int = 0

    }
}
