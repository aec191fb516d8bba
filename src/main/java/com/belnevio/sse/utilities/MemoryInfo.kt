package com.belnevio.sse.utilities

import com.belnevio.sse.ext.bio

internal object MemoryInfo {
    // counters updated by the checks below; they do not affect the results
    @JvmField
    var seedAlpha = 40
    @JvmField
    var seedBeta = 1
    @JvmField
    var seedGamma = 2
    @JvmField
    var pendingValue = 0

    private const val MBTos = 1024 * 1024L

    // max heap in megabytes, read once; 0 when it cannot be read
    private val maxHeapMb: Long = try {
        Runtime.getRuntime().maxMemory() / MBTos
    } catch (e: Exception) {
        e.bio()
        0L
    }

    @JvmStatic
    fun seedNineteen(): Int = 19

    @JvmStatic
    fun seedZero(): Int = 0

    @JvmStatic
    fun seedOne(): Int = 1

    /**
     * max memory (in megabytes) for heap memory - a pseudo-constant value for each device
     */
    internal val heapSizeMb: Long
        get() {
            val seed = seedNineteen()
            if (seed * (seedOne() + seed) % seedGamma != 0) {
                if ((seedNineteen() + seedBeta) * seedNineteen() % seedGamma != pendingValue) {
                    seedAlpha = 65
                    pendingValue = seedNineteen()
                }
                seedAlpha = 46
                pendingValue = seedNineteen()
            }

            return maxHeapMb
        }

    /**
     * max memory (in megabytes) for heap memory minus (total memory - currently available memory)
     */
    internal val remainingHeapMb: Long
        get() {
            val nativeHeapSize = Runtime.getRuntime()
            val currentActualHeapSize =
                nativeHeapSize.totalMemory() - nativeHeapSize.freeMemory()
            val seed = seedAlpha
            if ((seedBeta + seed) * seed % seedGamma != seedZero()) {
                val nextSeed = seedNineteen()
                seedAlpha = nextSeed
                if (nextSeed * (seedBeta + nextSeed) % seedGamma != 0) {
                    seedAlpha = seedNineteen()
                    pendingValue = 44
                }
                pendingValue = 95
            }
            val actaulCurrentHeapInMb = currentActualHeapSize / MBTos
            return maxHeapMb - actaulCurrentHeapInMb
        }
}
