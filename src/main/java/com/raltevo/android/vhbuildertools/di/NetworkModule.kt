/*
 * Wires the app's networking and analytics into Hilt's singleton graph. AppConfig values and the
 * per-run correlation id feed LogConfig. NetworkState is used twice: as an interceptor on the
 * OkHttpClient, and as the event source for LogManager. Headers built from DeviceProfile are also
 * shared with the deposits service under a name. Bindings marked @Singleton are created once per
 * application component, so every injection point receives the same client, Moshi and scope.
 */
package com.raltevo.android.vhbuildertools.di

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import android.content.Context
import com.raltevo.android.vhbuildertools.devconsole.MockContentInterceptor
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.Environment2
import com.raltevo.android.vhbuildertools.environment.HeaderUtil
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogConfig
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.logging2.NetworkState
import com.raltevo.android.vhbuildertools.session.SignOutRedirectInterceptor
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.UUID
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {
    @Provides
    @Singleton
    @Named("packageName")
    fun providePackageName(): String = "com.example.businessapp"

    @Provides
    @Singleton
    @Named("versionName")
    fun provideVersionName(): String = "8.10.0.71"

    @Provides
    @Singleton
    @Named("buildNumber")
    fun provideBuildNumber(): String = "81000071"

    /** The app's own scope, for work that outlives a screen (view models' app-wide jobs). */
    @Provides
    @Singleton
    fun provideAppScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** One id per app run that ties its calls and logs together; the plain String binding. */
    @Provides
    @Singleton
    fun provideAppCorrelationID(): String = UUID.randomUUID().toString()

    /**
     * Copies the AppConfig fields one to one into LogConfig, except that agentId goes to
     * ADRUM_APP_KEY. appCorrelationID is the unqualified String binding, so the logs carry the
     * same per-run UUID that the rest of the graph injects.
     */
    @Provides
    @Singleton
    fun provideAnalyticsClient(@ApplicationContext context: Context, appCorrelationID: String, config: AppConfig): LogConfig {
        return LogConfig(
            context = context,
            APP_ID = config.appId,
            ANALYTICS_KEY = config.analyticsKey,
            ANALYTICS_URL = config.analyticsUrl,
            ADRUM_APP_KEY = config.agentId,
            RUBICON_URL = config.rubiconUrl,
            appCorrelationID = appCorrelationID
        )
    }

    /**
     * The app's HTTP client: session cookies, call records for the logs, sign-out redirects watched;
     * outside production the developer console's mock content answers calls while it is switched on.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        cookieJar: SessionCookieJar,
        networkState: NetworkState,
        signOutRedirectInterceptor: SignOutRedirectInterceptor,
        environment: Environment2 = Environment2.PROD,
    ): OkHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .addInterceptor(networkState)
        .apply { if (environment != Environment2.PROD) addInterceptor(MockContentInterceptor()) }
        .addNetworkInterceptor(signOutRedirectInterceptor)
        .build()

    /**
     * Moshi asks factories in the order they were added, so BigDecimal values go through
     * BigDecimalAdapter first. The reflective Kotlin factory, tried after it, covers Kotlin
     * classes with no other adapter.
     */
    @Provides
    @Singleton
    fun provideMoshi(): Moshi =
        Moshi.Builder().add(com.raltevo.android.vhbuildertools.moshi.BigDecimalAdapter).add(com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory()).build()

    /** The device headers every service call carries. */
    @Provides
    @Singleton
    fun provideBaseHeaders(deviceProfile: DeviceProfile): Map<String, @JvmSuppressWildcards String> =
        HeaderUtil.buildHeaders(deviceProfile).filterValues { it != null }.mapValues { it.value!! }

    /** The deposits service's default headers: the same device headers. */
    @Provides
    @Singleton
    @Named("vanmoDepositsHeaders")
    fun provideDepositsHeaders(baseHeaders: Map<String, @JvmSuppressWildcards String>): Map<String, @JvmSuppressWildcards String> =
        baseHeaders

    /**
     * LogManager reads the events flow of the NetworkState injected here, the same type that
     * provideOkHttpClient adds as an interceptor to record calls.
     */
    @Provides
    @Singleton
    fun provideLogManager(networkState: NetworkState): LogManager =
        LogManager(networkFlow = networkState.events)
}
