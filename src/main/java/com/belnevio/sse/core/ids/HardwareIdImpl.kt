/*
 * Builds a hashed hardware identifier from the first of four P2P address sources, taken from
 * MMECore.instance.ids, that returns a value. The chosen address is hashed to SHA-256 hex, the hex
 * string is reversed, and the result is hashed again. Any result is stored in cachedId so that the
 * cache variants can skip the sources.
 */
package com.belnevio.sse.core.ids

import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.toSha256Hex

object HardwareIdImpl : IDeviceId {
    private const val STORAGE_KEY = "a_hardId"
    
    private var cachedId: String? = null

    override val storageKey: String get() = STORAGE_KEY

    override fun id(): String {
        val mme = MMECore.instance
        // Derived from the first P2P address source that yields a value: sha256(reverse(sha256(address)))
        val p2pId = listOf(
            mme.ids[IDs.P2PAddressFromOS],
            mme.ids[IDs.P2PAddressFromIpCmd],
            mme.ids[IDs.P2PAddressFromNetInterface],
            mme.ids[IDs.P2PAddressFromFileLoc]
        ).firstOrNull {
            // The chosen source's idFromCacheOrNull is called again below, so a source that has
            // not cached its value repeats its lookup.
            it.idFromCacheOrNull() != null
        }?.idFromCacheOrNull()?.let {
            it.toSha256Hex().reversed().toSha256Hex()
        }
        
        if (p2pId != null) {
            cachedId = p2pId
        }
        
        // When no source yields, the caller gets an empty string and cachedId keeps its earlier
        // value.
        return p2pId ?: ""
    }
    
    override fun idFromCache(): String {
        // This falls back to id(), so it returns "" rather than null when nothing is found.
        return cachedId ?: id()
    }
    
    override fun idFromCacheOrNull(): String? {
        return cachedId ?: idOrNull()
    }
    
    override fun idOrNull(): String? {
        val mme = MMECore.instance
        val p2pId = listOf(
            mme.ids[IDs.P2PAddressFromOS],
            mme.ids[IDs.P2PAddressFromIpCmd],
            mme.ids[IDs.P2PAddressFromNetInterface],
            mme.ids[IDs.P2PAddressFromFileLoc]
        ).firstOrNull { strategy ->
            strategy.idFromCacheOrNull() != null
        }?.idFromCacheOrNull()?.let {
            it.toSha256Hex().reversed().toSha256Hex()
        }
        
        if (p2pId != null) {
            cachedId = p2pId
        }
        
        return p2pId
    }
}
