package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.ids.IDs
import com.belnevio.sse.ext.toSha256Hex
import kotlinx.coroutines.CoroutineScope

/**
 * SHA-256 hex of the cached P2P address read from its file location,
 * or null when none is cached.
 * */
internal suspend fun CoroutineScope.p2pAddress4(core: IMMECore): String? {
    // No fallback here, so callers can tell an absent address from a hashed one.
    return core.ids[IDs.P2PAddressFromFileLoc].idFromCacheOrNull()
        ?.toSha256Hex()
}
