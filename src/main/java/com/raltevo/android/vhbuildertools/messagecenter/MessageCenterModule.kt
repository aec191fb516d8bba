package com.raltevo.android.vhbuildertools.messagecenter

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.messagecenter5.MessageCenterApi
import com.raltevo.android.vhbuildertools.messagecenter5.MessageCenterApiImpl
import com.raltevo.android.vhbuildertools.moshi.Moshi

class MessageCenterModule {

    /**
     * Returns a new MessageCenterApiImpl on every call; callers keep the instance if it must be
     * shared.
     */
    fun createMessageCenterRepository(
        networkManager: ApiClient,
        logManager: LogManager,
        moshi: Moshi
    ): MessageCenterApi {
        return MessageCenterApiImpl(networkManager, logManager, moshi)
    }
}
