package com.belnevio

import com.raltevo.android.vhbuildertools.I9.P
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class UnRegisterCoroutine(private val callback: InMobileByteArrayCallback){

    suspend fun P.invoke(){
        Bio.trace()
        // Stats are stored before unregistering, and a failure there never stops the call.
        try {
            ApiStats.store("MME:unRegister:", "MME:unRegister:")
        } catch (e: Exception){
            e.bio()
        }

        val response = MMECore.instance.mme.unRegister()
        Bio.trace()
        try {
            // A callback exception is logged and not rethrown.
            callback.onComplete(
                response.result as ByteArray?,
                response.error?.apply { prependCode("6010") }
            )
        } catch (e: Exception){
            e.bio()
        }
    }
}
