/*
 * Drains the response body into one string, defaulting to empty when null.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyPayload(response: Response): String = response.body?.string().orEmpty()
