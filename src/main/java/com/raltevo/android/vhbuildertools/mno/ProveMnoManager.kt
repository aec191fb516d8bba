package com.raltevo.android.vhbuildertools.mno

import android.app.Application

interface ProveMnoManager {

    fun initialize(applicationContext: Application)

    suspend fun getVfp(): String?
    suspend fun submitVfp(vfp: String)
    suspend fun logEvent(eventId: ProveMnoFlow)
    /**
     * Non-suspending counterpart to logEvent.
     */
    fun trackEvent(eventID: ProveMnoFlow)

    /** The short names the splash and the Transmit manager call. */
    fun c(applicationContext: Application) = initialize(applicationContext)
    fun b(eventID: ProveMnoFlow) = trackEvent(eventID)

}
