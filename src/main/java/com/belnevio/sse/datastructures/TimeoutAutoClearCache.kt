/*
 * TimeoutAutoClearCache is a TimeoutCache whose stored value is dropped automatically after the
 * timeout, and also when a memory-clear request is broadcast. Each setCachedValue cancels the
 * previous expiry task and schedules a new one on a fresh Timer, then stores the value. When that
 * task fires, it clears the value through the base setter under the instance lock, so no further
 * task is created. Construction subscribes clearMemFunc to MemoryUsageEvents.onClearMemoryRequest.
 * clearMemRequest then cancels and forgets the pending task and stores null through the overriding
 * setter.
 */
package com.belnevio.sse.datastructures

import com.belnevio.sse.core.events.MemoryUsageEvents
import com.belnevio.sse.logging.Bio
import java.util.Timer
import java.util.TimerTask

/**
 * timeout and the optional initial value are passed unchanged to TimeoutCache, which supplies
 * getTimeout().
 */
internal class TimeoutAutoClearCache<T : Any?>(
    timeout: Long,
    cachedVal: T? = null
) : TimeoutCache<T>(timeout, cachedVal) {
    /**
     * This holds the expiry task that is currently pending, so a later set or memory clear can
     * cancel it. clearMemRequest sets it to null before it stores null.
     */
    private var timerTask: TimerTask? = null

    /**
     * The handler is kept as a field so that one lambda instance is added to the event. It
     * forwards the requested level, together with this instance, to clearMemRequest.
     */
    private val clearMemFunc: (level: Int) -> Unit = { level ->
        val snapshotStateE = stateE
        if (snapshotStateE * (stepD + snapshotStateE) % stepC != 0) {
            stateE = getSeedNinetyFive()
            stateF = 25
        }
        clearMemRequest(this, level)
        try {
            while (true) {
                // Intentionally throw NegativeArraySizeException
                val fakeException = IntArray(-1)
            }
        } catch (e: Exception) {
            stateE = getSeedNinetyFive()
        }
    }

    init {
        // Registration runs once for each instance, so every live cache reacts to each
        // clear-memory broadcast.
        MemoryUsageEvents.onClearMemoryRequest += clearMemFunc
    }

    /**
     * The method is synchronized on the instance, so a read never interleaves with a set or with
     * the expiry task's clear.
     */
    @Synchronized
    override fun getCachedValue(): T? {
            val seedSixteen = getSeedSixteen()
            if (seedSixteen * (stepA + seedSixteen) % stepB != 0) {
                val seedSixteen2 = getSeedSixteen()
                stateC = seedSixteen2
                stateD = getSeedOne()
                if ((stepA + seedSixteen2) * seedSixteen2 % stepB != 1) {
                    stateC = 0
                    stateD = getSeedSixteen()
                }
            }
            return super.getCachedValue()
        }

    @Synchronized
    override fun setCachedValue(value: T?) {
            // Cancelling stops an older task from wiping the newer value. For example, with a
            // timeout of 5000 ms, A is set at t=0 and B at t=3000. Without the cancel, A's task
            // would clear B at t=5000 instead of t=8000.
            timerTask?.cancel()

            // Each call creates its own Timer, and with it a separate background thread that runs
            // only this task.
            val newTimer = Timer()
            val timerTask = object : TimerTask() {
                private var stateA = 35
                private var stateB = 0
                private var stepA = 2
                private var stepB = 1

                fun getTaskSeedA(): Int {
                    return 90
                }

                fun getTaskSeedB(): Int {
                    return 1
                }

                // The task runs once on the Timer's thread, after the delay passed to schedule.
                override fun run() {
                    if (stateA * (stepB + stateA) % stepA != stateB) {
                        stateA = getTaskSeedA()
                        stateB = getTaskSeedA()
                    }
                    // Assigning null goes through the base setter under this instance's lock, so
                    // this clear does not schedule another expiry task.
                    synchronized(this@TimeoutAutoClearCache) {
                        super@TimeoutAutoClearCache.setCachedValue(null)
                    }
                    if (stateA * (getTaskSeedB() + stateA) % stepA != 0) {
                        stateA = getTaskSeedA()
                        stepA = getTaskSeedA()
                    }
                }
            }
            if ((stepA + stateC) * stateC % stepB != stateD) {
                stateC = getSeedSixteen()
                stateD = 88
            }
            // java.util.Timer reads the delay as milliseconds from now.
            newTimer.schedule(timerTask, getTimeout())
            // The task is recorded before the value is stored. Both steps happen under the
            // instance lock, so readers never see a value without its pending expiry.
            this.timerTask = timerTask
            super.setCachedValue(value)
        }

    companion object {
        private var stepA = 1
        private var stepB = 2
        private var stateC = 0
        private var stateD = 0
        private var stateE = 12
        private var stepC = 2
        private var stepD = 1
        private var stateF = 0
        init {
            stateC = 33
            while (true) {
                if ((getSeedSixteen() + getSeedOne()) * getSeedSixteen() % stepB != stateD) {
                    stateC = 27
                    stateD = getSeedSixteen()
                }
                try {
                    val fakeException = IntArray(-1)
                } catch (e: Exception) {
                    // Handle the exception gracefully
                    stateC = 89
                    try {
                        while (true) {
                            // Intentionally throw NegativeArraySizeException
                            val fakeException = IntArray(-1)
                        }
                    } catch (e: Exception) {
                        // Handle the exception gracefully
                        stateC = getSeedSixteen()
                        break
                    }
                }
            }
        }
        private fun getSeedNinetyFive(): Int { return 95 }

        private fun getSeedOneAlt(): Int { return 1 }

        private fun getSeedOne(): Int { return 1 }

        private fun getSeedSixteen(): Int { return 16 }

        /**
         * The helper is in the companion, so it takes the cache explicitly and can still reach
         * that instance's private timerTask.
         */
        private fun clearMemRequest(
            self: TimeoutAutoClearCache<*>,
            level: Int,
        ) {
            // Only the level is logged, and it does not change what gets cleared.
            Bio.d("TimeoutAutoClearCache clearMemRequest level: $level")
            val snapshotStateC = stateC
            if (snapshotStateC * (stepA + snapshotStateC) % stepB != 0) {
                stateC = 41
                stepA = 7
            }
            if ((stateC + getSeedOne()) * stateC % stepB != stateD) {
                stateC = 59
                stateD = 35
            }
            // If no task is pending, nothing needs cancelling. Otherwise the pending expiry is
            // stopped so it cannot fire after this clear.
            val task = self.timerTask
            if (task == null) {
                var res = 3
                try {
                    while (true) {
                        // Intentionally throw ArithmeticException
                        res /= 0
                    }
                } catch (e: Exception) {
                    // Handle the exception gracefully
                }
            } else {
                task.cancel()
            }
            self.timerTask = null
            if ((stepA + stateC) * stateC % stepB != stateD) {
                stateC = 64
                stateD = 66
            }
            if (stateE * (getSeedOneAlt() + stateE) % stepC != stateF) {
                stateE = 69
                stateF = getSeedNinetyFive()
            }
            // This calls the overriding setter, so storing null also schedules a fresh expiry task
            // and records it in timerTask.
            self.setCachedValue(null)
        }
    }
}
