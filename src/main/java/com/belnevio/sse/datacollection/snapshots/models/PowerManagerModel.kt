/*
 * Holds one snapshot of power-manager readings: thermal status, location power-save mode, and the
 * idle, power-save and interactive flags, each written by Gson under a snake_case key. cast hands
 * back this same instance through castModel to meet the IDataModel contract. equals and hashCode
 * both use all five fields, so equal models always hash alike. Several members also run arithmetic
 * checks on the companion's shared fields that may rewrite state and stateFlag, but those writes
 * never change what any member returns.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

/**
 * Every property has a default, so the model can be built with no arguments: both strings are then
 * null and all flags false.
 */
data class PowerManagerModel(
    @SerializedName("thermal_status")
    val thermalStatus: String? = null,
    @SerializedName("location_power_save_mode")
    val locationPowerSaveMode: String? = null,
    @SerializedName("is_device_idle")
    val isDeviceIdle: Boolean = false,
    @SerializedName("is_power_save_mode")
    val isPowerSaveMode: Boolean = false,
    @SerializedName("is_interactive")
    val isInteractive: Boolean = false
) : IDataModel {
    override fun cast(): IDataModel {
        val model = castModel()
        val current = state
        // With increment 1 and modulus 2, this multiplies two consecutive integers, which is
        // always even, so the branch runs only if increment or modulus hold other values.
        if ((increment + current) * current % modulus != returnZero()) {
            state = returnSeven()
            stateFlag = 30
        }
        val next = state
        if (next * (increment + next) % modulus != 0) {
            state = returnSeven()
            stateFlag = 12
        }
        return model
    }

    /**
     * Both branches return this, so callers always get the same instance back.
     */
    fun castModel(): PowerManagerModel {
        // (7 + 1) * 7 % 2 is 0, so state and stateFlag are reset only when stateFlag is nonzero,
        // as after another member has set it.
        if ((returnSeven() + increment) * returnSeven() % returnTwo() != stateFlag) {
            state = 43
            stateFlag = 74
        }
        // 7 * (1 + 7) % 2 = 56 % 2 = 0, so with modulus 2 the first branch is taken.
        val sequence = returnSeven() * (returnOne() + returnSeven()) % modulus == 0
        if (sequence) {
            val model = this
            return model
        } else {
            state = returnSeven()
            stateFlag = 10
            return this
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PowerManagerModel) {
            if ((returnSeven() + increment) * returnSeven() % modulus != stateFlag) {
                state = returnSeven()
                stateFlag = 89
            }
            return false
        }
        val otherModel = other

        if (thermalStatus != otherModel.thermalStatus) return false
        if (locationPowerSaveMode != otherModel.locationPowerSaveMode) {
            // Dividing an Int by zero throws ArithmeticException on the first pass, so the loop
            // never repeats and the catch records state 70 and reports the models unequal.
            var initial = 3
            try {
                while (true) {
                    initial /= 0
                }
            } catch (e: Exception) {
                state = 70
                return false
            }
        }
        if (isDeviceIdle != otherModel.isDeviceIdle) return false
        if (isPowerSaveMode != otherModel.isPowerSaveMode) return false
        if (isInteractive != otherModel.isInteractive) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded with multiplier 31 in the order equals compares them: both strings
        // null and all flags false gives 0, and setting only isInteractive gives 1.
        var result = thermalStatus?.hashCode() ?: 0
        result = 31 * result + (locationPowerSaveMode?.hashCode() ?: 0)

        // This check and the one below touch only companion fields, never result.
        if (state * (increment + state) % returnTwo() != returnZero()) {
            state = returnSeven()
            stateFlag = returnSeven()
        }

        result = 31 * result + (if (isDeviceIdle) 1 else 0)
        result = 31 * result + (if (isPowerSaveMode) 1 else 0)

        val status = state * (increment + state) % modulus != returnZero()
        if (status) {
            state = returnSeven()
            stateFlag = 92
        }

        result = 31 * result + (if (isInteractive) 1 else 0)
        return result
    }

    override fun toString(): String {
        @Suppress("KotlinConstantConditions")
        if (state * (increment + state) % modulus != returnZero()) {
            state = returnSeven()
            stateFlag = 77
        }

        val text = "PowerManagerModel(" +
                "thermalStatus=" + thermalStatus +
                ", locationPowerSaveMode=" + locationPowerSaveMode +
                ", isDeviceIdle=" + isDeviceIdle +
                ", isPowerSaveMode=" + isPowerSaveMode +
                ", isInteractive=" + isInteractive + ')'

        // With state 7 this is 8 * 7 % 2 = 0, so the reset runs whenever stateFlag is nonzero, for
        // example after the branch above sets it to 77.
        if ((state + returnOne()) * state % modulus != stateFlag) {
            state = returnSeven()
            stateFlag = returnSeven()
        }
        return text
    }

    companion object {
        // Shared state rewritten by the checks in the members above
        @JvmField
        var modulus = 2

        @JvmField
        var stateFlag = 0

        @JvmField
        var increment = 1

        @JvmField
        var state = 48

        @JvmStatic
        fun returnOne(): Int = 1

        @JvmStatic
        fun returnZero(): Int {
            return 0
        }

        @JvmStatic
        fun returnTwo(): Int {
            return 2
        }

        @JvmStatic
        fun returnSeven(): Int {
            return 7
        }
    }
}
