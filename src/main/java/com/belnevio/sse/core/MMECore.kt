/*
 * Holds the SDK's single service container, built from the application context, and starts each
 * preempted data source in the background. Most collaborators are created lazily on first read,
 * but the network object and the IO coroutine scope are built with the core. `initializeCore` must
 * run before anything reads `instance`, because `lateinit` throws on an unset read. The
 * initialized and registered flags share the instance lock, and registration can only be true
 * while initialization is true.
 */
package com.belnevio.sse.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.belnevio.sse.core.api.ApiCoreImpl
import com.belnevio.sse.core.api.IApiCore
import com.belnevio.sse.core.crypto.ICrypto
import com.belnevio.sse.core.crypto.SseLegacyCryptoImpl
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
    override val appContext: Context
) : IMMECore {

    /**
     * Backing fields for the two flags, read and written only inside `synchronized(this)` through
     * the properties below.
     */
    private var initialized: Boolean = false
    private var registered: Boolean = false

    private val apiLazy = lazy { ApiCoreImpl() }
    override val network: INetwork = MultipartRequestNetworkImpl()
    private val mmeControllerLazy = lazy { MMEControllerImpl() }
    private val mmeLazy = lazy { MMEImpl() }
    private val serializerLazy = lazy { GsonSerializerImpl() }
    /**
     * `initialize()` runs once, on first access, before any caller receives the storage object.
     */
    private val storageLazy = lazy { SecurePreferencesImpl().apply { initialize() } }
    private val cryptoLazy = lazy<ICrypto> { SseLegacyCryptoImpl(appContext) }
    /**
     * These three are referenced by name, not constructed, so every core instance shares the same
     * objects.
     */
    private val idsLazy = lazy { DeviceIdRepository }
    private val dataSourcesLazy = lazy { DataSourceRepository }
    private val snapshotsLazy = lazy { SnapshotRepository }
    /**
     * `SupervisorJob` keeps one failing child, such as a throwing `preempt()`, from cancelling its
     * siblings or the scope.
     */
    override val scopeIO: CoroutineScope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob()))

    override var isInitialized: Boolean
        get() = synchronized(this) { initialized }
        set(value) = synchronized(this) {
            // Example: with both flags true, setting this to false makes both false; setting it
            // back to true leaves registration false until it is set again.
            initialized = value
            // losing initialization also drops the registration
            if (!value) isRegistered = false
        }

    override var isRegistered: Boolean
        get() = synchronized(this) { registered }
        set(value) = synchronized(this) {
            // Registration holds only while initialized, so setting it before isInitialized
            // leaves it false. The lock is reentrant, so reading isInitialized while holding it
            // does not deadlock.
            registered = value && isInitialized
        }

    /**
     * `lazy` defaults to synchronized mode, so concurrent first reads still create a single
     * collaborator.
     */
    override val mme: IMME get() = mmeLazy.value
    override val mmeController: IMMEController get() = mmeControllerLazy.value
    override val api: IApiCore get() = apiLazy.value
    override val serializer: IJsonSerializer get() = serializerLazy.value
    override val storage: ISecureStorage get() = storageLazy.value
    override val crypto: ICrypto get() = cryptoLazy.value
    override val ids: IDeviceIdRepository get() = idsLazy.value
    override val dataSources: IDataSourceRepository get() = dataSourcesLazy.value
    override val snapshots: ISnapshotRepository get() = snapshotsLazy.value

    companion object {
        internal lateinit var instance: IMMECore

        internal fun initializeCore(context: Context) {
            // Prefers the application context so the core holds no Activity; it falls back to the
            // given context when that is null.
            val resolvedContext = context.applicationContext ?: context
            // A repeated call replaces the instance, so flags reset to false and the lazy
            // collaborators are rebuilt.
            instance = MMECore(resolvedContext)
            SdkLifecycleEvents.onAppContextSet(resolvedContext)
            // Each source gets its own coroutine, with no ordering between them, and this function
            // returns without waiting for them.
            for (source in PreemptedSources.sources) {
                // launch in the IO scope with the default context and start mode
                instance.scopeIO.launch {
                    source.preempt()
                }
            }
        }
    }

}
