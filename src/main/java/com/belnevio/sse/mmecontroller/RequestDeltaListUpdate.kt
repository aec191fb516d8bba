/*
 * Fetches a delta update for the MW_SIG list alone: builds the request, sends it and decodes the
 * reply, removing MW_SIG from the caller's selection list.
 */
package com.belnevio.sse.mmecontroller

import com.belnevio.sse.core.MMECore

internal suspend fun MMEControllerImpl.requestDeltaListUpdate(
    selectionList: MutableList<String>,
    deltaVersion: String,
    serverUrl: String,
    requestSelectionList: List<String>
): Map<String, Any> {
    selectionList.remove("MW_SIG")
    val malwareRequest = MMECore.instance.api.generateDeltaRequestPayload(
        listOf("MW_SIG"), deltaVersion
    ).getResultOrThrow()

    val malwareResponse = MMECore.instance.network.sendBytes(
        serverUrl,
        malwareRequest
    ).getResultOrThrow()

    val malwareScanResults = handlePayload(malwareResponse.data).getResultOrThrow()

    // When MW_SIG was the only selection, the result is reshaped through
    // getFakeListRequestResponse.
    if (selectionList.isEmpty()) {
        return getFakeListRequestResponse(requestSelectionList, malwareScanResults).getResultOrThrow()
    }
    return malwareScanResults
}
