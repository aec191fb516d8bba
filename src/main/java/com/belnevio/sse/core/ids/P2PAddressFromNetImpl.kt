/*
 * Builds a device identifier from the hardware address of the network interface named "p2p0", as
 * colon-separated lowercase hex. Every non-cached call reads the interfaces again. The cache-first
 * methods return the last successful read and fall back to a fresh read when nothing is cached
 * yet.
 */
package com.belnevio.sse.core.ids

import com.belnevio.sse.ext.bio
import java.net.NetworkInterface
import java.util.Locale

object P2PAddressFromNetImpl : IDeviceId {

    override val storageKey = "a_p2pNetInterface"

    private var cachedId: String? = null

    private fun readHardwareAddress(): String? {
        return try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces().iterator().asSequence()
            // If no interface has exactly this name, the result is null.
            val p2pInterface = networkInterfaces.firstOrNull { it.name == "p2p0" } ?: return null
            val mac = p2pInterface.hardwareAddress ?: return null
            // Bytes are formatted as unsigned two-digit hex values
            mac.joinToString(":") { String.format(Locale.ENGLISH, "%02x", it.toInt() and 0xFF) }
        } catch (e: Exception) {
            // Any enumeration failure is reported through bio and yields null instead of being
            // thrown.
            e.bio()
            null
        }
    }

    override fun id(): String {
        val readedAddress = readHardwareAddress()
        if (readedAddress == null) {
            // A failed read leaves cachedId unchanged and returns an empty string, so id never
            // returns null.
            return ""
        }
        cachedId = readedAddress
        return readedAddress
    }

    override fun idFromCache(): String {
        return cachedId ?: id() // updates cachedId in the case of null
    }

    override fun idFromCacheOrNull(): String? {
        return cachedId ?: idOrNull()
    }

    override fun idOrNull(): String? {
        val readedAddress = readHardwareAddress()
        if (readedAddress != null) {
            cachedId = readedAddress
        }
        return readedAddress
    }

}
