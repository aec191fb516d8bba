/*
 * string() closes the body after reading, so this is a one-time read.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyString(response: Response): String = response.body?.string().orEmpty()
