/*
 * Reads the p2p0 interface's hardware address from sysfs and accepts it only if it has the shape
 * of a MAC address. id and idOrNull both read the file again and keep any accepted value in
 * cachedAddress, which the cache variants return first. A failed read leaves the earlier cached
 * value in place.
 */
package com.belnevio.sse.core.ids

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import java.io.File

object P2PAddressFromFileImpl : IDeviceId {

    private const val STORAGE_KEY = "a_p2pFile"

    private var cachedAddress: String? = null

    /**
     * The pattern needs six hex pairs. The backreference \1 forces one separator throughout, so
     * "aa:bb-cc:dd:ee:ff" fails.
     */
    private val macPattern =
        Regex("^(?:[[a-fA-F0-9]]{2}([-:]))(?:[[a-fA-F0-9]]{2}\\1){4}[[a-fA-F0-9]]{2}$")

    override val storageKey: String get() = STORAGE_KEY

    private fun readAddressFromSys(): String? {
        return try {
            val f = File("/sys/class/net/p2p0/address")
            if (!f.exists() || !f.canRead()) {
                return null
            }
            // Trimming drops the trailing newline before the whole-string match.
            val address = f.readText().trim()
            if (macPattern.matches(address)) {
                return address
            }
            return null
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } catch (e: Exception) {
            e.bio()
            null
        }
    }

    override fun id(): String {
        val address = readAddressFromSys()
        if (address != null) {
            cachedAddress = address
        }
        return address ?: ""
    }

    override fun idFromCache(): String {
        return cachedAddress ?: id()
    }

    override fun idFromCacheOrNull(): String? {
        return cachedAddress ?: idOrNull()
    }

    override fun idOrNull(): String? {
        val address = readAddressFromSys()
        if (address != null) {
            cachedAddress = address
        }
        return address
    }
}
