package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.ids.IDs
import com.belnevio.sse.ext.toSha256Hex
import kotlinx.coroutines.CoroutineScope

/**
 * SHA-256 hex of the cached P2P address read from the OS.
 * Falls back to the hash of an all-zero address, so it never returns null.
 **/
internal suspend fun CoroutineScope.p2pAddress1(core: IMMECore) =
       core.ids[IDs.P2PAddressFromOS].idFromCacheOrNull()
        ?.toSha256Hex()
        ?: "00:00:00:00:00:00".toSha256Hex()
