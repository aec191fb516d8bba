package com.raltevo.android.vhbuildertools.push

import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The push token's registration with the portal, for PushNotificationHelper. */
@Module
@InstallIn(SingletonComponent::class)
object PushModule {
    @Provides
    fun providePushRegistrationService(apiClient: ApiClient, deviceProfile: DeviceProfile): PushRegistrationService =
        PushRegistrationNetwork(apiClient, deviceProfile)
}
