package com.belnevio.sse.datacollection.snapshots

import kotlinx.coroutines.CoroutineScope

internal class CdmaInfoLoader {
    /**
     * Returns SpoofHistorySnapshot.cdmaInfo as held, with no control-character stripping as the
     * boot ID gets.
     */
    suspend operator fun invoke(scope: CoroutineScope) = with(SpoofHistorySnapshot) { cdmaInfo }
}
