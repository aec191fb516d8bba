/*
 * Records the client IP from the given parameters in MnoSession, then returns the value from
 * proveMnoManager.getVfp() through the result type, turning any Exception into the failure form.
 */
package com.raltevo.android.vhbuildertools.mno

import android.util.Log
import com.raltevo.android.vhbuildertools.q5.h
import kotlinx.coroutines.runBlocking

class ProveMnoResolver(val proveMnoManager: ProveMnoManager) :
    h {

    override fun a(
        params: h.a,
        context: com.raltevo.android.vhbuildertools.q5.a
    ): com.raltevo.android.vhbuildertools.k5.a<String> {
        MnoSession.setClientIp(params.a().b())
        return try {
            // runBlocking holds the calling thread until getVfp finishes.
            val vfp = runBlocking { proveMnoManager.getVfp() }
            Log.d("MNO", "targetUrl $vfp")
            // A null from c throws inside the try, so it is also passed to d.
            com.raltevo.android.vhbuildertools.k5.a.c(vfp)!!
        } catch (exception: Exception) {
            com.raltevo.android.vhbuildertools.k5.a.d<String>(exception)!!
        }
    }
}
