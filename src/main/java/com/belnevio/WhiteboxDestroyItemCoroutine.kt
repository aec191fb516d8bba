package com.belnevio

import com.belnevio.sse.core.MMECore
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

public suspend fun MMEController.whiteboxDestroyItem(item: String, policies: Array<WhiteboxPolicy>): String {

    ApiStats.store("a_apiStatsMMEControllerwhiteBoxDestroyItem",
            "MMEController:whiteBoxDestroyItem:");
    Bio.trace();

    val result = MMECore
            .getInstance()
            .mmeController
            .whiteBoxDestroyItem(item, *policies)

    // A success carrying a null result is treated as a failure and thrown.
    return if (result.isSuccess && result.result != null) {
        Bio.trace();
        result.result!!
    } else {
        Bio.trace();
        val error = result.error
        // Code 7014 is prepended to the error before it is rethrown to the caller.
        error?.prependCode("7014")
        throw error!!
    }

}
