package com.raltevo.android.vhbuildertools.mobiletoken

import android.content.Context
import com.raltevo.android.vhbuildertools.logging2.LogManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The app's TokenManager: the soft token of the token library, through RsaTokenManager. */
@Module
@InstallIn(SingletonComponent::class)
class MobileTokenModule {
    @Provides
    @Singleton
    fun provideTokenManager(@ApplicationContext context: Context, logManager: LogManager): TokenManager =
        RsaTokenManager(context, logManager)
}
