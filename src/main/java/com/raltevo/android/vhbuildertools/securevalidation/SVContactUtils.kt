/*
 * Builds a contact's display label: the email address, or the phone number tagged Text or, for any
 * other channel, Voice.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import com.gallazo.library.stepup.SVContact

fun SVContact.describeContact() = when(delvChannel) {
    "SMS" -> "${phoneNumber} (Text)"
    "EMAIL" -> emailId
    else -> "${phoneNumber} (Voice)"
}
