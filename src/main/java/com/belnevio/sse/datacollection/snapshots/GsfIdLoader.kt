package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.ids.IDs
import kotlinx.coroutines.CoroutineScope

internal class GsfIdLoader(private val core: IMMECore) {
    suspend operator fun invoke(scope: CoroutineScope) = with(scope) {
        // May be null. The cached GSF ID is returned without any XOR mask.
        with(core) { ids[IDs.Gsf] }.idFromCacheOrNull()
    }
}
