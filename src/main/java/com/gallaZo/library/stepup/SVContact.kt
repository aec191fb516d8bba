/*
 * Describes one contact phone entry: only phoneNumber and phoneOrder are required, other fields
 * default to empty strings or false, and updatedWithoutSVTimeStamp alone is nullable.
 */
package com.gallazo.library.stepup

import androidx.annotation.Keep

@Keep
data class SVContact(
    val phoneNumber: String,
    val phoneType: String = "",
    val phoneOrder: Int,
    val countryCode : String = "",
    val receptionist: String = "",
    val phoneTested: Boolean = false,
    val emEnabled: Boolean = false,
    val updatedWithoutSV: Boolean = false,
    val updatedWithoutSVTimeStamp: String? = "",
    val newlyAddedPhone: Boolean = false,
    val delvChannel: String = "",
    val emailId: String = ""
)
