package com.raltevo.android.vhbuildertools.mno

import android.content.Context
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.NetworkMonitor
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The carrier (MNO) check the splash starts: its services, the network monitor it reads, and the manager. */
@Module
@InstallIn(SingletonComponent::class)
class ProveMnoModule {
    @Provides
    @Singleton
    fun provideProveMnoServices(networkManager: ApiClient, moshi: Moshi): ProveMnoServices =
        ProveMnoServices(networkManager, moshi)

    @Provides
    @Singleton
    fun provideNetworkMonitor(@ApplicationContext context: Context, logManager: LogManager): NetworkMonitor =
        NetworkMonitor(context, logManager)

    @Provides
    @Singleton
    internal fun provideProveMnoManager(authenticator: MnoAuthenticator): ProveMnoManager = authenticator
}
