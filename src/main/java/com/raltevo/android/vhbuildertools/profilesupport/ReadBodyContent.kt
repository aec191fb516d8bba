/*
 * Consumes the entire body once as a string; a null body yields empty text.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

suspend fun CoroutineScope.readBodyContent(response: Response): String = response.body?.string().orEmpty()
