/*
 * Describes one configurable data field as it arrives over the network: its name, type, length,
 * ordering, flags for where it applies and reporting, and optional pick-list choices.
 */
package com.gallazo.vanmo.deposits.data.network

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class DiscretionaryField(
    val discDataId: Int,
    val customFieldName: String,
    val customFieldLength: Int,
    val customFieldType: String,
    val customFieldSortOrder: String,
    val customFieldRequired: Boolean,
    val customFieldSearch: Boolean,
    val customFieldReport: Boolean,
    val customFieldValue: String = "",
    val discretType: String,
    val customType: String?,
    val sortOrder: Int,
    val forCompany: Boolean,
    val forCoupons: Boolean,
    val forInvoices: Boolean,
    val forChecks: Boolean,
    val levelType: String,
    val reportable: Boolean,
    @Json(name = "PicklistItems") val picklistItems: Map<String, PickListItem>?
) {
    /**
     * Pick-list choices arrive as a JSON object, so each choice is a map value stored under its
     * JSON key.
     */
    @Keep
    data class PickListItem(
        @Json(name = "ItemName") val itemName: String,
        val sortOrder: Int
    )
}
