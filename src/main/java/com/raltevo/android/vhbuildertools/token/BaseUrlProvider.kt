/*
 * Hilt module that gives the whole app one ServiceUrls instance, always ServiceUrls.CiamAuthUrls,
 * which TokenNetworkService then uses as its base URL.
 */
package com.raltevo.android.vhbuildertools.token

import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class BaseUrlProvider {
    @Provides
    @Singleton
    fun provideBaseUrl(): ServiceUrls {
        return ServiceUrls.CiamAuthUrls
    }
}
