package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName

data class AppActivity(
    val name: String? = null,
    @SerializedName("package_name")
    val packageName: String? = null,
    @SerializedName("processed_id")
    val processId: String? = null,
    @SerializedName("process_number_of_activity")
    val processActivityCount: String? = null
) {
// State for the opaque-predicate checks.
companion object {
    /**
     * 42*43 = 1806 is even, matching expectedResidue 0 while stepOne is 1 and modulusTwo is 2.
     */
    @JvmField
    var stateValue:Int = 42
    @JvmField
    var stepOne:Int = 1
    @JvmField
    var modulusTwo:Int = 2
    @JvmField
    var expectedResidue:Int = 0
@JvmStatic
fun stateTwentySix(): Int {
val residue  = 26
return residue}
@JvmStatic
fun stateZero():Int{
    val residue = 0
        return residue
}
    @JvmStatic
    fun stateOne():Int{
     val residue = 1
        return residue 
}
 }
}
