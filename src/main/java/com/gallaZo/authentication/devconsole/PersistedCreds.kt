/*
 * Groups a list of TestCreds into a single object.
 */
package com.gallazo.authentication.devconsole

import androidx.annotation.Keep

@Keep
data class PersistedCreds(
    val creds: List<TestCreds>
)
