/*
 * Session setup for a user, with profile fields, menu links, a session timeout, a ping URL and a
 * status flag.
 */
package com.gallazo.authentication

import androidx.annotation.Keep

/**
 * Every field is required, since none has a default value.
 */
@Keep
data class SessionConfigResponse(
    val userFirstName: String,
    val userLastName: String,
    val compName: String,
    val email: String,
    val lastLogin: String,
    val ceoHomeUrl: String,
    val logoffUrl: String,
    val mobile: Boolean,
    val userMenuLinks: List<GlobalNavResponseLink>,
    val sessionTimeout: Long,
    val pingUrl: String,
    val status: Boolean,
)
