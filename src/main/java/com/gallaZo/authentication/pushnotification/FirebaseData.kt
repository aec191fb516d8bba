/*
 * Carries a title and a message, and either one may be null.
 */
package com.gallazo.authentication.pushnotification

import androidx.annotation.Keep

@Keep
data class FirebaseData(
    val title: String?,
    val message:String?
)
