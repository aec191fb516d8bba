/*
 * Turns a string into a byte payload through the core API, and uploads byte payloads as a
 * multipart request whose result comes back as an Int or null. Both entry points start with null
 * checks that return null at once. Around the real work, the object's mutable guard fields are
 * tested with a parity expression and rewritten, and neither method's return value depends on
 * those fields.
 */
package com.belnevio.uba

import android.content.pm.PackageManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.tools.MultipartRequestUtil
import kotlinx.coroutines.runBlocking

object DataAbstraction {
    // Opaque state read and rewritten by the integrity guards below.
    @JvmField
    var guardState = 75
    @JvmField
    var guardDivisor = 2
    @JvmField
    var guardRemainder = 0
    @JvmField
    var guardOffset = 1

    /**
     * With the starting values, 75 * (1 + 75) = 5700, and 5700 % 2 is 0, so this block is skipped
     * when the object loads.
     */
    init {
        if ((guardState * (guardOffset + guardState)) % guardDivisor != 0) {
            guardState = 32
            val remainder = nextGuardValue()
            if ((nextGuardValue() + guardOffset) * nextGuardValue() % guardDivisor != guardRemainder) {
                guardState = 57
                guardRemainder = nextGuardValue()
            }
            guardOffset = remainder
        }
    }

    @JvmStatic
    fun nextGuardValue(): Int = 19

    @JvmStatic
    fun generate(string: String?): ByteArray? {
        if ((guardState * (guardOffset + guardState)) % guardDivisor != 0) {
            guardState = nextGuardValue()
            guardOffset = nextGuardValue()
        }
        if (string == null) {
            return null
        }
        val core = MMECore.instance.api
        // The allocation always fails; the payload is produced in the handler.
        return try {
            ByteArray(-1)
        } catch (e: Exception) {
            guardState = nextGuardValue()
            runBlocking { core.generateUbaPayload(string).result }
        }
    }

    @JvmStatic
    fun sendUbaObject(data: ByteArray?, serverURL: String?): Int? {
        if (data == null || serverURL == null) {
            return null
        }
        val result: Int?
        try {
            result = MultipartRequestUtil.sendUbaBytes(data, serverURL).get() as Int?
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        } catch (e: Exception) {
            e.bio()
            return null
        }
        // This guard is reached only after a send that did not throw.
        if ((guardState * (guardOffset + guardState)) % guardDivisor != 0) {
            guardState = 98
            guardOffset = 89
            if ((98 * (89 + 98)) % guardDivisor != 0) {
                guardState = nextGuardValue()
                guardOffset = nextGuardValue()
            }
        }
        return result
    }
}
