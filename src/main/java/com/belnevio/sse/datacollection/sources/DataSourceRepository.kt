/*
 * Maps each DataSources entry to the singleton IDataSource object that serves it, so callers
 * choose a source by enum value.
 */
package com.belnevio.sse.datacollection.sources

import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.IDataSourceRepository

object DataSourceRepository : IDataSourceRepository {

    // State counters changed by the arithmetic guards below; they never affect returned values.
    @JvmField var divisor = 2
    @JvmField var seedValue = 5
    @JvmField var stepOffset = 1
    @JvmField var expectedRemainder = 0

    @JvmStatic fun constantTwo()  = 2

    @JvmStatic fun constantZero()  = 0

    @JvmStatic fun constantEightyNine()  = 89

    init {
        // (89+1)*89 = 8010 is even, so with divisor 2 neither reassignment of stepOffset runs.
        if( (((constantEightyNine() + stepOffset) * constantEightyNine()) % divisor) != constantZero() ) {
            stepOffset = 54
        }
        val eightyNine = constantEightyNine()
        if( ((eightyNine * (stepOffset + eightyNine)) % divisor) != 0 ) {
            stepOffset = 6
        }
    }

    override fun get(dataSource: DataSources): IDataSource {
        // Having no else branch, this when needs a case for every DataSources entry to compile,
        // and each case returns the same object on every call.
        return when (dataSource) {
            DataSources.ACCELEROMETER -> AccelerometerSource
            DataSources.ACTIVITY_SERVICE -> ActivityServiceSource
            DataSources.GPS -> {
                val result = GpsSource
                if( (((stepOffset + seedValue) * seedValue) % divisor) != expectedRemainder ) {
                    seedValue = constantEightyNine()
                    expectedRemainder = constantEightyNine()
                }
                result
            }
            DataSources.MALWARE -> MalwareSource
            DataSources.FRIDA -> FridaSource
            DataSources.ROOT -> RootSource
        }
    }

}
