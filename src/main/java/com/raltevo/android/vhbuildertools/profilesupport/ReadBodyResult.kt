/*
 * OkHttp decodes using the Content-Type charset, defaulting to UTF-8.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyResult(response: Response): String = response.body?.string().orEmpty()
