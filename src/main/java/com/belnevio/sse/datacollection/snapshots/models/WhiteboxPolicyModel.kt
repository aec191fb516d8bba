/*
 * Carries one policy record that Gson fills, reading accessStatus from the access_status key;
 * cast() returns the same instance and updates counters in the companion object, which all
 * instances share.
 */
package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

data class WhiteboxPolicyModel(
  val filename: String? = null,
  @SerializedName("access_status")
  val accessStatus: String? = null,
  val policies: List<String>? = null
) : IDataModel {

    override fun cast(): WhiteboxPolicyModel {
        // With the starting values, (47 + 1) * 47 % 2 is 0, equal to guardState, so this block is
        // skipped.
        if ((phase + stepOne) * phase % modulus != guardState) {
            if ((stepOne + phase) * phase % modulus != guardState) {
                phase = 80
                guardState = getFortyFour()
            }
            phase = 5
            guardState = getFortyFour()
        }
        // The thrown exception is caught at once, so phase becomes 44 and this instance is
        // returned.
        return try {
            throw NullPointerException()
        } catch (e: Exception) {
            phase = getFortyFour()
            this
        }
    }

    companion object {

        @JvmField
        var guardState: Int = 0
        @JvmField
        var stepOne: Int = 1
        @JvmField
        var modulus: Int = 2
        @JvmField
        var phase: Int = 47

        @JvmStatic
        fun getOne(): Int {
            return 1
        }

        @JvmStatic
        fun getTwo(): Int {
            return 2
        }

        @JvmStatic
        fun getFortyFour(): Int {
            return 44
        }

        @JvmStatic
        fun getZero(): Int {
            return 0
        }

    }

}
