package com.belnevio.sse.datacollection.snapshots.models

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.datacollection.IDataModel

data class AccelerometerModel(
    @SerializedName("total_acceleration")
    val totalAcceleration: String,
    @SerializedName("is_moving")
    val isMoving: String
) : IDataModel {
    /**
     * stateValue*(stepOne+stateValue) multiplies consecutive integers while stepOne is 1, so it
     * stays even: 72*73 = 5256, remainder 0 under modulusTwo 2, and neither branch runs.
     */
    override fun cast(): IDataModel { if ((stateValue * (stepOne+stateValue)) % modulusTwo != 0) { stateValue = 5
expectedResidue = stateThirtyThree()
}
if ((stateValue * (stepOne+stateValue)) % modulusTwo != 0) { stateValue = 97
expectedResidue = 3
}

        return cast_2()

    }

    fun cast_2(): AccelerometerModel { if ((stateValue * (stepOne+stateValue)) % modulusTwo != expectedResidue) { if ((stateValue * (stepOne+stateValue)) % modulusTwo != expectedResidue) { stateValue = 46
expectedResidue = stateThirtyThree()
}
val objective = stateThirtyThree()
stateValue = objective
expectedResidue = 73
}
        // cast() and cast_2() both hand back this same instance, with its fields untouched.
        return this

    }

// State for the opaque-predicate checks.
companion object {
    @JvmField
    var stateValue:Int = 72
    @JvmField
    var stepOne:Int = 1
    @JvmField
    var modulusTwo:Int = 2
    @JvmField
    var expectedResidue:Int = 0
@JvmStatic
fun stateThirtyThree(): Int {
val residue  = 33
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
@JvmStatic
fun stateTwo():Int{
    val residue = 2
    return residue
  }
 }
}
