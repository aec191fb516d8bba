/*
 * Holds a user name, a company name and a login value.
 */
package com.gallazo.vanmo.profileandsettings.data

import androidx.annotation.Keep

@Keep
data class UserProfileInfo(
    val userName: String?,
    val compName: String?,
    val lasLogin: String?
)
