package com.belnevio.sse.core.payload

import com.belnevio.sse.InMobileResult
import com.belnevio.sse.datacollection.snapshots.Snapshots
import com.belnevio.sse.models.DisabledLogs
import com.belnevio.sse.models.Payload
import com.belnevio.sse.models.Response

/**
 * Builds the payloads sent to the cloud and decodes the opaque objects that come back. Every
 * method suspends and wraps its outcome in InMobileResult, so callers must check that result
 * before using the Payload or Response inside it. The generate methods only produce outgoing
 * Payloads, while handlePayload works in the other direction, taking raw bytes and yielding a
 * Response.
 */
internal interface IOpaqueObjectCore {

    /**
     * Generates a payload to deregister the device
     *
     * @return A payload that can be sent to the cloud
     */
    suspend fun generateUnregisterPayload(): InMobileResult<Payload>



    /**
     * Generate log upload payload
     * @param snapshots the list of snapshots of device data sources
     * @param customLog additional information bundled with the device snapshot
     * @param transactionId unique transaction id for the log upload
     *
     * @return A payload that can be sent to the cloud
     */
    suspend fun generateLogPayload(
        snapshots: List<Snapshots>,
        includeAndroidMessageDigest: Boolean,
        customLog: Map<String, String>? = null,
        transactionId: String? = null,
        instructionSetImpact: DisabledLogs? = null
    ): InMobileResult<Payload>

    /**
     * Generate register payload, used for registering device with the cloud
     *
     * @param deviceToken push token for when cloud messages are ready
     * @return A payload that can be sent to the cloud
     */
    suspend fun generateRegistrationPayload(
        customLog: Map<String, String>?,
        deviceToken: String?
    ): InMobileResult<Payload>

    /**
     * Generate request for delta message
     */
    suspend fun generateDeltaRequestPayload(
        requestList: List<String>,
        fromVersion: String,
        toVersion: String
    ): InMobileResult<Payload>

    /**
     * Generate request for list of messages
     */
    suspend fun generateListRequestPayload(
        requestList: List<String>,
        version: String,
    ): InMobileResult<Payload>

    /**
     * Generate message for customer reply/response to SDK
     */
    suspend fun generateCustomerResponsePayload(
        confirmationId: String,
        response: String,
        eventId: String,
        priority: String
    ): InMobileResult<Payload>

    /**
     * Generate request for pending messages
     */
    suspend fun generatePendingMessagesRequest(): InMobileResult<Payload>

    /**
     * Generate message for the update push device token
     *
     * @param deviceToken
     */
    suspend fun generateUpdateDeviceTokenPayload(deviceToken: String): InMobileResult<Payload>

    /**
     * Received UBA event for tracking
     *
     * @param payload the UBA event details
     */
    suspend fun generateUbaPayload(payload: String): InMobileResult<Payload>

    /**
     * Decodes the given opaque object bytes into a [Response].
     */
    suspend fun handlePayload(opaqueObject: ByteArray): InMobileResult<Response>

}
