package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.ext.stripIsoControlChars
import kotlinx.coroutines.CoroutineScope

internal class BootIdLoader {
    /**
     * The result comes from SpoofHistorySnapshot alone. The scope argument plays no part in it.
     */
    suspend operator fun invoke(scope: CoroutineScope) = with(SpoofHistorySnapshot) {
        bootId.stripIsoControlChars()
    }
}
