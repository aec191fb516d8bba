package com.raltevo.android.vhbuildertools.di

import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mno.ProveMnoCookieInterceptor
import com.raltevo.android.vhbuildertools.mno.ProveMnoCookieStore
import com.raltevo.android.vhbuildertools.network.InterceptorFactory
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

/** The services' client, apart from NetworkModule because it needs the MNO cookie interceptor. */
@Module
@InstallIn(SingletonComponent::class)
class ApiClientModule {
    @Provides
    @Singleton
    fun provideProveMnoCookieInterceptor(moshi: Moshi, deviceProfile: DeviceProfile): ProveMnoCookieInterceptor =
        ProveMnoCookieInterceptor(moshi, ProveMnoCookieStore().apply { setAppVersion(deviceProfile.appVersion) })

    @Provides
    @Singleton
    fun provideApiService(
        okHttpClient: OkHttpClient,
        moshi: Moshi,
        proveMnoInterceptor: ProveMnoCookieInterceptor,
        baseHeaders: Map<String, @JvmSuppressWildcards String>,
        logManager: LogManager
    ): ApiClient {

        // newBuilder keeps the injected client's settings, but interceptors added here never reach
        // that shared client.
        val customClient = okHttpClient.newBuilder().apply {
            // Network interceptors run in the order added, so this one sees each request before
            // the factory's interceptor.
            addNetworkInterceptor(proveMnoInterceptor)
            // Add the extra network interceptor only when the factory creates one
            InterceptorFactory {}
                .createInterceptor()?.let { addNetworkInterceptor(it) }
        }.build()

        return  ApiClient(customClient, moshi, baseHeaders, logManager)
    }
}
