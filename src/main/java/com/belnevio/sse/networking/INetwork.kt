/*
 * Network contract with preload and suspending sends of a Payload or raw bytes, each returning an
 * InMobileResult.
 */
package com.belnevio.sse.networking

import com.belnevio.sse.InMobileResult
import com.belnevio.sse.models.Payload

internal interface INetwork {
    fun preload()
    suspend fun sendPayload(payload: Payload): InMobileResult<NetworkResponse>
    suspend fun sendBytes(
        serverUrl: String?,
        data: ByteArray
    ): InMobileResult<NetworkResponse>
}
