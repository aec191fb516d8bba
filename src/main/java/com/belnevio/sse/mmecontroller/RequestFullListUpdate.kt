/*
 * Requests full lists for every name in requestSelectionList in one call: builds the payload,
 * passing null as the second argument, sends it, decodes the reply and reshapes the results
 * through getFakeListRequestResponse.
 */
package com.belnevio.sse.mmecontroller

import com.belnevio.sse.core.MMECore

internal suspend fun MMEControllerImpl.requestFullListUpdate(
    requestSelectionList: List<String>,
    serverUrl: String
) : Map<String, Any> {
    val request = MMECore.instance.api.generateListRequestPayload(
        requestSelectionList, null
    ).getResultOrThrow()

    val rawResponse = MMECore.instance.network.sendBytes(
        serverUrl,
        request
    ).getResultOrThrow()

    val listResults = handlePayload(rawResponse.data).getResultOrThrow()

    return getFakeListRequestResponse(requestSelectionList, listResults).getResultOrThrow()
}
