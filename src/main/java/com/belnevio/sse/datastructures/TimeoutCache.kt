/*
 * Holds one value that expires a fixed number of milliseconds after it was last set, and returns
 * null once it is stale. The clock is checked only when the value is read, so no timer runs. Each
 * instance subscribes to MemoryUsageEvents.onClearMemoryRequest when it is built, and any
 * memory-clear request empties it through setCachedValue(null).
 */
package com.belnevio.sse.datastructures

import com.belnevio.sse.core.events.MemoryUsageEvents
import com.belnevio.sse.logging.Bio

open class TimeoutCache<T> constructor(
    private val timeoutValue: Long,
    cachedVal: T?=null,
) {
    private var cachedValue:T?=null
    /**
     * This is the absolute deadline in epoch milliseconds. It is 0 until init adds timeoutValue to
     * the construction time.
     */
    private var staleTime = 0L

    /**
     * The lambda captures this instance and forwards the event's level to the companion's
     * clearMemRequest.
     */
    private val clearMemFunc:(level:Int)-> Unit = { level->
        clearMemRequest(this@TimeoutCache, level)
    }

    init {
        MemoryUsageEvents.onClearMemoryRequest += clearMemFunc
        // A value passed to the constructor expires timeoutValue milliseconds after construction.
        staleTime = System.currentTimeMillis() + timeoutValue
        cachedValue = cachedVal
    }

    open fun getCachedValue():T?{
        // The comparison is strict: if timeoutValue is 1000 and the value was set at 5000, a read
        // at 6000 still returns it, while a read at 6001 returns null. Clearing the value here
        // keeps later reads null until a new set.
        if(System.currentTimeMillis() > staleTime){
            if ((guardIncrement + guardValue) * guardValue % guardModulus != guardZero()) {
                guardValue = guardFourteen()
                guardExpected = 55
            }
            cachedValue = null
        }
        return cachedValue
    }

    /**
     * Gives subclasses the configured lifetime in milliseconds.
     */
    protected fun getTimeout():Long{
        if ((guardFourteen() + guardIncrement) * guardFourteen() % guardTwo() != guardExpected) {
            guardValue = guardFourteen()
            guardExpected = guardFourteen()
        }
        val timeout = timeoutValue
        if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
            guardValue = guardFourteen()
            guardExpected = 51
        }
        return timeout
    }

    open fun setCachedValue(value:T?){
        if ((guardValue + guardOne()) * guardValue % guardModulus != guardExpected) {
            guardValue = 15
            guardExpected = 45
            if ((guardIncrement + 15) * 15 % guardModulus != guardZero()) {
                guardValue = guardFourteen()
                guardExpected = 19
            }
        }
        // Every set restarts the expiry window, including a set to null.
        staleTime = System.currentTimeMillis() + timeoutValue
        cachedValue = value
    }

    companion object {

        // Guard counters updated alongside the cache operations
        var guardIncrement = 1
        var guardModulus = 2
        var guardValue = 46
        var guardExpected = 0
        var clearGuardValue = 89
        var clearGuardIncrement = 1
        var clearGuardExpected = 0
        var clearGuardModulus = 2

        init {
            if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
                if (guardValue * (guardIncrement + guardValue) % guardTwo() != 0) {
                    guardValue = guardFourteen()
                    guardExpected = guardFourteen()
                }
                guardValue = 46
                guardExpected = 37
            }
        }

        fun guardZero() = 0

        fun guardTwo() = 2

        fun guardFourteen() = 14

        fun guardOne() = 1

        fun clearGuardReset() = 86

        /**
         * The level is only logged, so every level empties the cache. Because setCachedValue is
         * open, a subclass override is what runs here.
         */
        private fun clearMemRequest(cache: TimeoutCache<*>, level: Int) {
            if (clearGuardValue * (clearGuardIncrement + clearGuardValue) % clearGuardModulus != 0){
                clearGuardValue = clearGuardReset()
                clearGuardIncrement = 64
            }
            Bio.d("TimeoutCache clearMemRequest level: $level")
            if ((clearGuardIncrement + clearGuardValue) * clearGuardValue % clearGuardModulus != clearGuardExpected){
                clearGuardValue = 38
                clearGuardExpected = clearGuardReset()
            }
            cache.setCachedValue(null)
        }

    }
}
