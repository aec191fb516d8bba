package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.ids.IDs
import com.belnevio.sse.ext.xorWithPattern
import kotlinx.coroutines.CoroutineScope

internal class AndroidIdLoader(private val core: IMMECore) {
    /**
     * A null cached Android ID skips the mask through the safe call, so the loader returns null.
     */
    suspend operator fun invoke(scope: CoroutineScope) = with(scope) {
        // The cached Android ID is masked with a fixed XOR pattern (placeholder values)
        core.ids[IDs.Android].idFromCacheOrNull()?.xorWithPattern(intArrayOf(0, 0, 0, 0))
    }
}
