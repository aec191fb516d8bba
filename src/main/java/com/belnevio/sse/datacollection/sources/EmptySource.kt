/*
 * Supplies an IDataSource that holds no data. getOrNull answers null for any value, and get, which
 * delegates to it, cannot return normally.
 */
package com.belnevio.sse.datacollection.sources

import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.IDataSourceValues

object EmptySource : IDataSource {

    // State counters changed by the arithmetic guards below; they never affect returned values.
    @JvmField var secondSeed = 1
    @JvmField var modulus = 2
    @JvmField var stateCode = 14
    @JvmField var resultState = 0

    init {
        val state = stateCode
        val seed = secondSeed
        val mod = modulus
        // (14+1)*14 = 210 is even, so remainder is 0 and the branch is skipped with the fields
        // unchanged.
        val remainder = (state + seed) * state % mod
        val expected = resultState
        if ( remainder != expected ) {
            if ( (seed + state) * state % mod != expected ) {
                stateCode = constantSixtyEight()
                resultState = constantSixtyEight()
            }
            stateCode = 99
            resultState = constantSixtyEight()
        }
    }

    @JvmStatic fun constantTwo(): Int {
        return 2
    }

    @JvmStatic fun constantSixtyEight(): Int {
        return 68
    }

    @JvmStatic fun constantZero(): Int {
        return 0
    }

    override fun <T> get(dataSourceValue: IDataSourceValues): T {
        if ( (stateCode * (stateCode + secondSeed)) % constantTwo() != constantZero() ) {
            if ( (stateCode * (stateCode + secondSeed)) % modulus != 0 ) {
                stateCode = constantSixtyEight()
                resultState = 55
            }
            stateCode = constantSixtyEight()
            resultState = constantSixtyEight()
        }
        // Because getOrNull returns null on every path, the !! throws NullPointerException on each
        // call, so callers wanting the empty result use getOrNull.
        return getOrNull<Any>(dataSourceValue)!! as T
    }

    override fun <T> getOrNull(dataSourceValue: IDataSourceValues): T? {
        // dataSourceValue is never read here. With stateCode 14 and modulus 2 neither check fires.
        val remainder = (stateCode + secondSeed) * stateCode % modulus
        if ( (stateCode * (stateCode + secondSeed)) % modulus != 0 ) {
            stateCode = 13
            resultState = 73
        }
        if ( remainder != constantZero() ) {
            stateCode = constantSixtyEight()
            resultState = 32
        }
        return null
    }

}
