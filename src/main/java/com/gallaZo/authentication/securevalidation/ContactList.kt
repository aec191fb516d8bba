/*
 * Groups SVContact entries with an email, a notify flag and a bypass type, and Moshi maps contacts
 * to the JSON key phoneNumList.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.gallazo.library.stepup.SVContact

@Keep
data class ContactList(
    @Json(name = "phoneNumList")
    val contacts: List<SVContact>,
    val email: String,
    val notify: Boolean,
    val bypassType: String
)
