package com.raltevo.android.vhbuildertools.sectionstate

object TrackingServiceProvider {
    /**
     * One shared instance, created once and reused for the life of the process.
     */
    @get:JvmName("trackingServiceValue")
    val trackingService: SectionState = DefaultSectionState()

    fun getTrackingService(): SectionState = trackingService

    fun getInstance(): SectionState = trackingService
}
