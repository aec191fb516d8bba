package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Gives the profile view models the repository that SupportRepositoryFactory builds. */
@Module
@InstallIn(SingletonComponent::class)
object SupportRepositoryModule {
    @Provides
    @Singleton
    fun provideSupportRepository(apiClient: ApiClient, logManager: LogManager, moshi: Moshi): SupportRepository =
        SupportRepositoryFactory().createSupportRepository(apiClient, logManager, moshi)
}
