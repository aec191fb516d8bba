/*
 * Holds user, company, environment and role data from an entitlements response, with Moshi mapping
 * the JSON key userid onto userId.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class EntitlementsResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    @Json(name = "userid") val userId: String,
    val companyId: String,
    val environment: String,
    val roles: List<String>,
)
