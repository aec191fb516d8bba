/*
 * Body text is read fully into memory; an absent body returns empty.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyRaw(response: Response): String = response.body?.string().orEmpty()
