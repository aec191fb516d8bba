package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.ids.IDs
import com.belnevio.sse.ext.toSha256Hex
import kotlinx.coroutines.CoroutineScope

/**
 * SHA-256 hex of the cached P2P address taken from the ip command,
 * or null when none is cached.
 **/
internal suspend fun CoroutineScope.p2pAddress2(core: IMMECore): String? {
    // Unlike p2pAddress1, there is no all-zero fallback, so a missing address stays null.
    return core.ids[IDs.P2PAddressFromIpCmd].idFromCacheOrNull()?.toSha256Hex()
}
