package com.belnevio

import com.raltevo.android.vhbuildertools.I9.P
import com.belnevio.sse.utilities.ApiStats

// Records the API usage statistic for getBeaconInstance.
internal class GetBeaconInstanceCoroutine {

    /**
     * Only records the usage statistic; no controller call, nothing returned.
     */
    suspend operator fun P.invoke() {
        ApiStats.store("a_apiStatsMMEControllerGetUbaInstance", "MMEController:getBeaconInstance:")
    }
}
