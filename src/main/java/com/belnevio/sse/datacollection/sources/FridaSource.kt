/*
 * Reports whether the Frida instrumentation toolkit appears to be present, and answers only the
 * FridaValues.FRIDA_DETECTION key. get delegates to getOrNull, which sends that key to
 * detectTampering and returns null for anything else. detectTampering first looks for two server
 * files under /data/local/tmp. It then runs cat on this process's /proc maps file and searches the
 * text for agent or gadget names and for any entry in offsets. The four public Int fields are
 * shared singleton state that arithmetic checks reread and reassign along the query path.
 */
package com.belnevio.sse.datacollection.sources

import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.IDataSourceValues
import com.belnevio.sse.datacollection.sources.values.FridaValues
import com.belnevio.sse.ext.bio
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

internal object FridaSource : IDataSource {

    @JvmField
    var modulusDivisor: Int = 2

    @JvmField
    var stepOffset: Int = + 1

    @JvmField
    var counter: Int = + 11

    @JvmField
    var state: Int = + 0

    init {
        // With the starting values, (1 + 11) * 11 = 132 and 132 % 2 = 0, which matches state 0, so
        // neither block runs. With stepOffset 1 the product n * (n + 1) is even for any counter.
        if (((stepOffset + counter) * counter) % modulusDivisor != state) {
            counter = 48
            state = returnFortyFive()
        }
        if (((stepOffset + counter) * counter) % returnTwo() != returnZero()) {
            counter = 53
            state = returnFortyFive()
        }
    }

    /**
     * Each entry is tested as a plain substring of the maps text, with its leading and trailing
     * spaces, so it matches only whole space-separated fields.
     */
    private val offsets = listOf(
        " 015bc000 fc:00 36658 ",
        " 01575000 fc:00 36658 ",
        " 00e03000 b3:1c 627095 ",
        " 00db3000 b3:1c 627095 ",
        " 01632000 fd:20 36804 ",
        " 015ab000 fd:20 36804 ",
        " 012ea000 fd:03 23093 ",
        " 0125c000 fd:03 23093 ",
        " 008b8000 fc:00 36664 ",
        " 00893000 fc:00 36664 ",
        " 0075d000 fd:03 21139 ",
        " 00717000 fd:03 21139 ",
        " 009c4000 fd:20 36732 ",
        " 00980000 fd:20 36732 ",
        " 00dea000 b3:1c 627094 ",
        " 00d94000 b3:1c 627094 ",
        " 015e8000 fc:00 36664 ",
        " 0159e000 fc:00 36664 ",
        " 01319000 fd:03 22183 ",
        " 0127f000 fd:03 22183 ",
        " 01649000 fd:20 36731 ",
        " 01649000 fd:20 36731 ",
        " 00df1000 b3:1c 627094 ",
        " 00d9b000 b3:1c 627094 ",
        " 015d9000 fc:00 36664 ",
        " 0158f000 fc:00 36664 ",
        " 0127f000 fd:03 22183 ",
        " 01631000 fd:20 36731 ",
        " 015a3000 fd:20 ",
        " 0131b000 fd:03 10957 ",
        " 00df2000 b3:1c 627094 ",
        " 00d9c000 b3:1c 627094 ",
        " 015db000 fc:00 36664 ",
        " 01591000 fc:00 36664 ",
        " 0131b000 fd:03 20931 ",
        " 01281000 fd:03 20931 ",
        " 01634000 fd:20 36731 ",
        " 015a6000 fd:20 36731 ",
        " 01282000 fd:04 351 ",
        " 0131c000 fd:04 351 ",
        " 015a7000 fd:20 36737 ",
        " 01635000 fd:20 36737 ",
        " 01592000 fc:00 36663 ",
        " 015dc000 fc:00 36663 ",
        " 00d9d000 b3:1c 627094 ",
        " 00df3000 b3:1c 627094 ",
        " 0127f000 fd:03 22940 ",
        " 01281000 fd:03 17170 ",
        " 0127f000 fd:03 22940 ",
        " 01319000 fd:03 22940 ",
        " 0131b000 fd:03 17170 ",
        " 01281000 fd:03 10957 "
    )

    override fun <T> get(dataSourceValue: IDataSourceValues): T {
        val fortyFive = returnFortyFive()
        // 45 * 46 = 2070 is even, so with the starting fields nothing is reassigned. This check
        // compares with 0, not with state.
        if ((fortyFive * (stepOffset + fortyFive)) % modulusDivisor != 0) {
            counter = returnFortyFive()
            state = 37
        }
        // Throws NullPointerException for any key other than FRIDA_DETECTION, because getOrNull
        // returns null for those keys.
        return getOrNull(dataSourceValue)!!
    }

    @JvmStatic
    fun returnOne(): Int {
        return + 1
    }

    @JvmStatic
    fun returnFortyFive(): Int {
        return + 45
    }

    @JvmStatic
    fun returnZero(): Int {
        return + 0
    }

    @JvmStatic
    fun returnTwo(): Int {
        return + 2
    }

    /**
     * The cast is unchecked, so a caller asking for FRIDA_DETECTION must use Boolean as T, or the
     * call fails where the value is used.
     */
    override fun <T> getOrNull(dataSourceValue: IDataSourceValues): T? {
        if (((stepOffset + counter) * counter) % modulusDivisor != state) {
            counter = returnFortyFive()
            state = returnFortyFive()
        }
        return when (dataSourceValue) {
            FridaValues.FRIDA_DETECTION -> {
                if (((stepOffset + counter) * counter) % modulusDivisor != state) {
                    counter = 99
                    state = returnFortyFive()
                }
                detectTampering()
            }
            else -> null
        } as T?
    }

    private fun detectTampering(): Boolean {
        val serverFiles = listOf(
            "/data/local/tmp/frida-server",
            "/data/local/tmp/re.frida.server"
        )
        
        try {
            // If either file is present, the method returns true without scanning the memory map.
            // An exception here goes to bio, and the scan still runs.
            if (serverFiles.any { File(it).exists() }) return true
        } catch (e: Exception) {
            e.bio()
        }
        
        var fridaFound = false
        
        val myPid = android.os.Process.myPid()
        val process = try {
            Runtime.getRuntime().exec("cat /proc/$myPid/maps")
        } catch (e: Exception) {
            e.bio()
            // A failed exec returns false, so it reads as nothing detected.
            return false
        }
        if ((counter * (stepOffset + counter)) % returnTwo() != 0) {
            counter = 81
            stepOffset = returnFortyFive()
        }

        try {
            // use closes both readers even when reading throws. Such an exception goes to bio, and
            // the method returns whatever fridaFound holds at that point.
            InputStreamReader(process.inputStream).use { inputStreamReader ->
                BufferedReader(inputStreamReader).use { bufferedReader ->

                    if (((stepOffset + counter) * counter) % modulusDivisor != state) {
                        counter = 16
                        state = 50
                    }
                    
                    val mapsContent = bufferedReader.readText()
                    
                    // 1. Check for common Frida strings in the maps
                    if (mapsContent.contains("frida-agent") || mapsContent.contains("frida-gadget")) {
                        fridaFound = true
                    }
                    
                    // 2. Check for known suspicious mapping offsets
                    if (offsets.any { mapsContent.contains(it) }) {
                        fridaFound = true
                    }
                }
            }
            // Runs only after a successful read, and waits for cat to exit before destroy.
            process.waitFor()
            process.destroy()
            
        } catch (e: Exception) {
            e.bio()
        }
        
        return fridaFound
    }
}
