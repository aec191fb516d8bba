package com.belnevio.sse.core

import android.content.Context
import com.raltevo.android.vhbuildertools.I9.P
import com.raltevo.android.vhbuildertools.I9.Q
import com.raltevo.android.vhbuildertools.I9.a1
import com.raltevo.android.vhbuildertools.I9.g0
import com.raltevo.android.vhbuildertools.I9.i
import com.belnevio.sse.core.api.ApiCoreImpl
import com.belnevio.sse.core.api.IApiCore
import com.belnevio.sse.core.crypto.ICrypto
import com.belnevio.sse.core.crypto.SseKeystoreCryptoImpl
import com.belnevio.sse.core.events.SdkLifecycleEvents
import com.belnevio.sse.core.ids.DeviceIdRepository
import com.belnevio.sse.core.ids.IDeviceIdRepository
import com.belnevio.sse.core.storage.ISecureStorage
import com.belnevio.sse.core.storage.SecurePreferencesImpl
import com.belnevio.sse.datacollection.IDataSourceRepository
import com.belnevio.sse.datacollection.ISnapshotRepository
import com.belnevio.sse.datacollection.snapshots.SnapshotRepository
import com.belnevio.sse.datacollection.sources.DataSourceRepository
import com.belnevio.sse.datacollection.sources.PreemptedSources
import com.belnevio.sse.mme.IMME
import com.belnevio.sse.mme.MMEImpl
import com.belnevio.sse.mmecontroller.IMMEController
import com.belnevio.sse.mmecontroller.MMEControllerImpl
import com.belnevio.sse.networking.INetwork
import com.belnevio.sse.networking.MultipartRequestNetworkImpl
import com.belnevio.sse.serialization.GsonSerializerImpl
import com.belnevio.sse.serialization.IJsonSerializer

internal class MMECore private constructor(
    private val appContext: Context
) : IMMECore {

    private var initialized: Boolean = false
    private var registered: Boolean = false

    private val apiLazy = lazy { ApiCoreImpl() }
    private val network: INetwork = MultipartRequestNetworkImpl()
    private val mmeControllerLazy = lazy { MMEControllerImpl() }
    private val mmeLazy = lazy { MMEImpl() }
    private val serializerLazy = lazy { GsonSerializerImpl() }
    /**
     * initialize() runs once, on the first getStorage() call.
     */
    private val storageLazy = lazy { SecurePreferencesImpl().apply { initialize() } }
    private val cryptoLazy = lazy<ICrypto> { SseKeystoreCryptoImpl() }
    private val idsLazy = lazy { DeviceIdRepository }
    private val dataSourcesLazy = lazy { DataSourceRepository }
    private val snapshotsLazy = lazy { SnapshotRepository }
    private val scopeIO: P = Q.a(g0.b().plus(a1.b(null, 1, null)))

    override fun isInitialized(): Boolean = synchronized(this) { initialized }
    override fun setInitialized(value: Boolean) = synchronized(this) {
        initialized = value
        // losing initialization also drops the registration
        if (!value) setRegistered(false)
    }

    override fun isRegistered(): Boolean = synchronized(this) { registered }
    override fun setRegistered(value: Boolean) = synchronized(this) {
        // Registration holds only while initialized, so setRegistered(true) before
        // setInitialized(true) leaves it false. The lock is reentrant, so calling isInitialized()
        // and setRegistered() while holding it does not deadlock.
        registered = value && isInitialized()
    }

    override fun getAppContext(): Context {
        return appContext
    }

    override fun getMme(): IMME {
        return mmeLazy.value
    }
    override fun getMmeController(): IMMEController {
        return mmeControllerLazy.value
    }
    override fun getNetwork(): INetwork {
        return network
    }
    override fun getApi(): IApiCore {
        return apiLazy.value
    }
    override fun getSerializer(): IJsonSerializer {
        return serializerLazy.value
    }
    override fun getStorage(): ISecureStorage { return storageLazy.value }
    override fun getCrypto(): ICrypto { return cryptoLazy.value }
    override fun getIds(): IDeviceIdRepository { return idsLazy.value }
    override fun getDataSources(): IDataSourceRepository { return dataSourcesLazy.value }
    override fun getSnapshots(): ISnapshotRepository { return snapshotsLazy.value }
    override fun getScopeIO(): P { return scopeIO }

    companion object {
        /**
         * Reading this before initializeCore throws UninitializedPropertyAccessException.
         */
        internal lateinit var instance: IMMECore

        internal fun initializeCore(context: Context) {
            // Holding the application context avoids keeping an Activity alive. The given context
            // is used only when applicationContext is null.
            val resolvedContext = context.applicationContext ?: context
            // Each call builds a new core, so a repeat call resets initialized and registered to
            // false and drops the lazily built services.
            instance = MMECore(resolvedContext)
            // The instance is assigned first, so anything reading it from this event sees the new
            // core.
            SdkLifecycleEvents.onAppContextSet(resolvedContext)
            // Each source's preempt() runs in its own launched job, and none is awaited, so
            // initializeCore returns before they finish.
            for (source in PreemptedSources.sources) {
                // launch in the IO scope; mask 3 keeps the default context and start mode
                i.d(instance.getScopeIO(), null, null, { _, _ ->
                    source.preempt()
                    Unit
                }, 3, null)
            }
        }
    }

}
