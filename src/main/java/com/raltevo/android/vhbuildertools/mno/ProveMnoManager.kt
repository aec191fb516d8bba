package com.raltevo.android.vhbuildertools.mno

import android.app.Application

interface ProveMnoManager {

    fun initialize(applicationContext: Application)

    suspend fun getVfp(): String
    suspend fun submitVfp(vfp: String)
    suspend fun logEvent(eventId: ProveMnoFlow)
    /**
     * Non-suspending counterpart to logEvent.
     */
    fun trackEvent(eventID: ProveMnoFlow)

}
