/*
 * Hilt module installed in the singleton component. It builds the message center API from the
 * injected API client, log manager and Moshi.
 */
package com.raltevo.android.vhbuildertools.messagecenter

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.messagecenter5.MessageCenterApi
import com.raltevo.android.vhbuildertools.messagecenter5.MessageCenterApiImpl
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class MessageCenterModule {

    /** One MessageCenterApiImpl for the app. */
    @Provides
    @Singleton
    fun createMessageCenterRepository(
        networkManager: ApiClient,
        logManager: LogManager,
        moshi: Moshi
    ): MessageCenterApi {
        // Every injection point that asks for MessageCenterApi receives this implementation.
        // @Singleton scopes it to the SingletonComponent.
        return MessageCenterApiImpl(networkManager, logManager, moshi)
    }
}
