package com.raltevo.android.vhbuildertools.auth

import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The sign-on model's portal calls: the portal service. */
@Module
@InstallIn(SingletonComponent::class)
class AuthGatewayModule {
    @Provides
    @Singleton
    fun provideAuthGateway(networkManager: ApiClient, deviceProfile: DeviceProfile): AuthGateway =
        AuthServiceImpl(networkManager, deviceProfile)
}
