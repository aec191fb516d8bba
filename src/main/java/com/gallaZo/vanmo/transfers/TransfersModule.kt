package com.gallazo.vanmo.transfers

import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.TransferUrls
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import kotlinx.datetime.Clock

/** The transfers service's two base URLs, from the app's environment, and the clock its screens read. */
@Module
@InstallIn(SingletonComponent::class)
object TransfersModule {
    @Provides
    @Named("transfersBaseUrl")
    fun provideTransfersBaseUrl(): ServiceUrls = TransferUrls

    @Provides
    @Named("portalBaseUrl")
    fun providePortalBaseUrl(): ServiceUrls = ServiceUrls.PortalUrls2

    /** The clock the transfer screens read the transfer window and today's date from; a test may set another. */
    var clock: Clock = Clock.System

    @Provides
    fun provideClock(): Clock = clock
}
