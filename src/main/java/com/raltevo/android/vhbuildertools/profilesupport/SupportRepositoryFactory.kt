/*
 * Builds a SupportRepository by passing the network client, logger and Moshi into
 * ProfileSupportRepository, so callers see only the interface.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.Moshi

class SupportRepositoryFactory {
    fun createSupportRepository(
        networkManager: ApiClient,
        logManager: LogManager,
        moshi: Moshi
    ): SupportRepository {
        // Each call builds a new repository.
        return ProfileSupportRepository(
            networkManager,
            logManager,
            moshi
        )
    }
}
