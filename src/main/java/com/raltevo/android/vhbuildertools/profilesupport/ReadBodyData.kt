/*
 * Returns the decoded body text; string() consumes the body, so call it once.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyData(response: Response): String = response.body?.string().orEmpty()
