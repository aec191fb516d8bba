/*
 * Contract for a suspending prompt that reports whether the user passed authentication, with
 * optional subtitle and description text.
 */
package com.raltevo.android.vhbuildertools.biometrics

import android.content.Context

interface BiometricAuthenticator {
    suspend fun authenticate(
        context: Context,
        title: String,
        subTitle: String? = null,
        description: String? = null
    ): Boolean
}
