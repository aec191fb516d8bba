/*
 * Returns the body's full text, or an empty string without a body.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyText(response: Response): String = response.body?.string().orEmpty()
