package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.utilities.ApiStats

// Records the API usage statistic for getBeaconInstance.
internal class GetBeaconInstanceCoroutine {

    /**
     * Only records the usage statistic; no controller call, nothing returned.
     */
    suspend operator fun CoroutineScope.invoke() {
        ApiStats.store("a_apiStatsMMEControllerGetUbaInstance", "MMEController:getBeaconInstance:")
    }
}
