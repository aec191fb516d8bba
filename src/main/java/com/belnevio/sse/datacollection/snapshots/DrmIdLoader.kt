package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.ids.IDs
import kotlinx.coroutines.CoroutineScope

internal class DrmIdLoader(private val core: IMMECore) {
    suspend operator fun invoke(scope: CoroutineScope) = with(scope) {
        // May be null. Unlike the Android ID, no XOR mask is applied.
        with(core) { ids[IDs.Drm] }.idFromCacheOrNull()
    }
}
