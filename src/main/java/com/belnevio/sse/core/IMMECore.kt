package com.belnevio.sse.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.api.IApiCore
import com.belnevio.sse.core.crypto.ICrypto
import com.belnevio.sse.core.ids.IDeviceIdRepository
import com.belnevio.sse.core.storage.ISecureStorage
import com.belnevio.sse.datacollection.IDataSourceRepository
import com.belnevio.sse.datacollection.ISnapshotRepository
import com.belnevio.sse.mme.IMME
import com.belnevio.sse.mmecontroller.IMMEController
import com.belnevio.sse.networking.INetwork
import com.belnevio.sse.serialization.IJsonSerializer

/**
 * Single access point to the shared services, so callers can take them from one object instead of
 * building their own. Every service is a read-only val, but isInitialized and isRegistered are
 * vars, so any holder of this interface can set them, and implementations must store writes rather
 * than compute the flags.
 */
internal interface IMMECore {
    /**
     * *The application context used by the app.*
     */
    val appContext: Context

    /**
     * *An instance of the serializer the app uses.*
     */
    val serializer: IJsonSerializer

    /**
     * *An instance of the secure storage utilities for the app.*
     */
    val storage: ISecureStorage

    /**
     * *An instance of the crypt utilities for the app.*
     */
    val crypto: ICrypto

    /**
     * *The scope used for IO work in the app.*
     */
    val scopeIO: CoroutineScope

    /**
     * *An instance of the [INetwork] class for the app.*
     */
    val network: INetwork

    /**
     * *An instance of the [IApiCore] class for the app.*
     */
    val api: IApiCore

    /**
     * *An instance of the [ISnapshotRepository] for the app.*
     */
    val snapshots: ISnapshotRepository

    /**
     * *An instance of [IDataSourceRepository] for the app.*
     */
    val dataSources: IDataSourceRepository

    /**
     * *An instance of [IDeviceIdRepository] for the app.*
     */
    val ids: IDeviceIdRepository

    /**
     * *An instance of [IMME] for the app.*
     */
    val mme: IMME

    /**
     * *An instance of [IMMEController] for the app.*
     */
    val mmeController: IMMEController

    /**
     * *True if the core was initialized.*
     */
    var isInitialized: Boolean

    /**
     * *True if the registration was completed.*
     */
    var isRegistered: Boolean
}
