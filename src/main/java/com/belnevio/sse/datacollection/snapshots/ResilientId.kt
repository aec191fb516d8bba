package com.belnevio.sse.datacollection.snapshots

import com.belnevio.sse.core.IMMECore
import com.belnevio.sse.core.ids.IDs
import kotlinx.coroutines.CoroutineScope

/**
 * Cached resilient device id.
 * */
internal suspend fun CoroutineScope.resilientId(core: IMMECore) =
        core.ids[IDs.Resilient].idFromCache()
