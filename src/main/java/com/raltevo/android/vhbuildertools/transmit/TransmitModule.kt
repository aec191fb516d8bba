package com.raltevo.android.vhbuildertools.transmit

import android.content.Context
import com.gallazo.authentication.transmit.BiometricsUIHandler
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
}
