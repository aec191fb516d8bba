/*
 * A missing body yields an empty string instead of null.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyOutput(response: Response): String = response.body?.string().orEmpty()
