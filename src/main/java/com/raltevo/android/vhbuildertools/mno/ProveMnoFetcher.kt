/*
 * Reads a URL from the input and submits it as the VFP through the manager. It returns k5.a.c
 * wrapping an empty JSONObject once submission finishes, or k5.a.d with any exception caught.
 */
package com.raltevo.android.vhbuildertools.mno

import android.util.Log
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class ProveMnoFetcher(proveMnoManager: ProveMnoManager) :
    com.raltevo.android.vhbuildertools.q5.e<JSONObject> {


    val proveMnoManager: ProveMnoManager = proveMnoManager


    override fun a(
        input: com.raltevo.android.vhbuildertools.q5.e.a,
        context: com.raltevo.android.vhbuildertools.q5.a?
    ): com.raltevo.android.vhbuildertools.k5.a<JSONObject> {
        return try {
            val url = input.a()
            Log.d("MNO","vfp $url")
            // Blocks the calling thread until submitVfp returns, so any exception it throws
            // reaches the catch below.
            runBlocking {
                proveMnoManager.submitVfp(url)
            }
            com.raltevo.android.vhbuildertools.k5.a.c(JSONObject())
        } catch (e: Exception) {
            com.raltevo.android.vhbuildertools.k5.a.d(e)
        }
    }
}
