package com.raltevo.android.vhbuildertools.accountsummary

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The account summary service the accounts' view models and repository call. */
@Module
@InstallIn(SingletonComponent::class)
object AccountSummaryModule {
    @Provides
    @Singleton
    fun provideAccountSummaryApi(apiClient: ApiClient, logManager: LogManager): AccountSummaryApi =
        AccountSummaryClient(apiClient, logManager)
}
