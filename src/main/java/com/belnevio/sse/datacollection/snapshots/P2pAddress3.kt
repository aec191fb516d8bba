package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.ids.IDs
import com.belnevio.sse.ext.toSha256Hex
import kotlinx.coroutines.CoroutineScope

/**
 * SHA-256 hex of the cached P2P address read from the network interface,
 * or null when none is cached.
 **/
internal suspend fun CoroutineScope.p2pAddress3(core: IMMECore): String? {
    // Hashing is skipped on a cache miss, so null passes through without a placeholder hash.
    return core.ids[IDs.P2PAddressFromNetInterface].idFromCacheOrNull()
        ?.toSha256Hex()
}
