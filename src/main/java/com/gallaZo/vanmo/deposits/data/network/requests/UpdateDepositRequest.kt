/*
 * Edited deposit header fields; location may be null, and custom fields go as a nested list.
 */
package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

@Keep
data class UpdateDepositRequest(
    val depositId: String,
    val depositName: String,
    val acctNum: String,
    val location: String?,
    val discretionaryData: List<DiscretionaryData>
) {
	/**
	 * One custom field, with a flag marking it required.
	 */
	@Keep
	data class DiscretionaryData(
	    val customFieldName: String,
	    val customFieldValue: String,
	    val customFieldRequired: Boolean
	)
}
