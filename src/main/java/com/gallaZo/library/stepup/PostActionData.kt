/*
 * Holds optional step-up action results; every property is nullable and defaults to null, so
 * PostActionData() carries nothing, and only email, phoneList and reEnterEmail can change later.
 */
package com.gallazo.library.stepup

import androidx.annotation.Keep

@Keep
data class PostActionData(
    val svToken: String? = null,
    val phoneOrder: String? = null,
    var email: String? = null,
    val name: String? = null,
    val firstName: String? = null,
    val userId: String? = null,
    var phoneList: List<PhonesList>? = null,
    val status: Boolean? = null,
    val faxCountry: String? = null,
    val faxCity: String? = null,
    val faxNumber: String? = null,
    val eventMessagingAvailable: Boolean? = null,
    val skippedCount: Int? = null,
    var reEnterEmail: String? = null,
)
