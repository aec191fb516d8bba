package com.raltevo.android.vhbuildertools.transmit

import android.content.Context
import android.content.SharedPreferences
import com.gallazo.authentication.transmit.BiometricsUIHandler
import com.gallazo.authentication.transmit.TransmitManager
import com.gallazo.authentication.transmit.TransmitManagerImpl
import com.raltevo.android.vhbuildertools.auth.BioEnrollApi
import com.raltevo.android.vhbuildertools.auth.UserSessionRepository
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mno.ProveMnoManager
import com.raltevo.android.vhbuildertools.environment.Environment2
import com.raltevo.android.vhbuildertools.environment.getBaseUrl
import com.raltevo.android.vhbuildertools.http.OkHttpTransportProvider
import com.raltevo.android.vhbuildertools.sdkfactory.ConnectionSettingsImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * The app's TransmitWrapper: the SDK driven by BiometricsUIHandler, sending through OkHttp to the
 * app's base URL (selected with the environment, see LocalEnvironment) as the app id "mobileapp",
 * the id the app's Transmit calls name.
 */
@Module
@InstallIn(SingletonComponent::class)
object TransmitModule {
    @Provides
    @Singleton
    fun provideTransmitWrapper(
        @ApplicationContext context: Context,
        uiHandler: BiometricsUIHandler,
        @Suppress("UNUSED_PARAMETER") environment: Environment2,
    ): TransmitWrapper = TransmitWrapperImpl(
        context,
        uiHandler,
        ConnectionSettingsImpl.create(getBaseUrl(), "mobileapp", null, null),
        OkHttpTransportProvider(),
    )

    /** The app's TransmitManager: TransmitManagerImpl over the TransmitWrapper above. */
    @Provides
    @Singleton
    fun provideTransmitManager(
        @ApplicationContext context: Context,
        transmitWrapper: TransmitWrapper,
        uiHandler: BiometricsUIHandler,
        sharedPreferences: SharedPreferences,
        userSessionRepository: UserSessionRepository,
        networkManager: ApiClient,
        logManager: LogManager,
        enrollmentServices: BioEnrollApi,
        proveMnoManager: ProveMnoManager,
    ): TransmitManager = TransmitManagerImpl(
        context, transmitWrapper, uiHandler, sharedPreferences, userSessionRepository, networkManager,
        logManager, enrollmentServices, proveMnoManager,
    )
}
