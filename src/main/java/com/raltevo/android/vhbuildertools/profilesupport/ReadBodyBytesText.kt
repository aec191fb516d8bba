/*
 * Reads the whole response body as text, or empty when absent.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyBytesText(response: Response): String = response.body?.string().orEmpty()
