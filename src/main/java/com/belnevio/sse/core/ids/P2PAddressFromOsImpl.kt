/*
 * Follows the same identifier contract as the network-based variant, but its reader always returns
 * null, so nothing is ever cached. As a result, id and idFromCache return an empty string, and the
 * nullable methods return null.
 */
package com.belnevio.sse.core.ids

import android.content.Context
import com.belnevio.sse.core.MMECore

object P2PAddressFromOsImpl : IDeviceId {

    override val storageKey = "a_p2pOS"
    private var cachedOsId: String? = null

    // The OS is not queried; the address is always unavailable
    private fun readOsAddress(context: Context): String? {
        return null
    }

    override fun id(): String {
        // The application context is fetched from MMECore on each call, even though readOsAddress
        // does not use it.
        val readOsAddress = readOsAddress(MMECore.instance.appContext)
        if (readOsAddress == null) {
            return ""
        }
        cachedOsId = readOsAddress
        return readOsAddress
    }

    override fun idFromCache(): String {
        return cachedOsId ?: id() // updates cachedOsId in the case of null
    }

    override fun idFromCacheOrNull(): String? {
        if (cachedOsId == null) {
            cachedOsId = idOrNull()
        }
        return cachedOsId
    }

    override fun idOrNull(): String? {
        val readOsAddress = readOsAddress(MMECore.instance.appContext)
        return if (readOsAddress == null) {
            null
        } else {
            cachedOsId = readOsAddress
            readOsAddress
        }
    }

}
