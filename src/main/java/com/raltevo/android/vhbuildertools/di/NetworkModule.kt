package com.raltevo.android.vhbuildertools.di

import android.content.Context
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogConfig
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mno.ProveMnoCookieInterceptor
import com.raltevo.android.vhbuildertools.moshi.Moshi
import com.raltevo.android.vhbuildertools.network.InterceptorFactory
import javax.inject.Singleton
import okhttp3.OkHttpClient

class NetworkModule {
    @Singleton
    fun providePackageName(): String = "com.example.businessapp"

    @Singleton
    fun provideVersionName(): String = "8.10.0.71"

    @Singleton
    fun provideBuildNumber(): String = "81000071"

    @Singleton
    fun provideAnalyticsClient(context: Context, appCorrelationID: String, config: AppConfig): LogConfig {
        // agentId is passed as ADRUM_APP_KEY; the other fields map by matching names.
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

    @Singleton
    fun provideApiService(
        okHttpClient: OkHttpClient,
        moshi: Moshi,
        proveMnoInterceptor: ProveMnoCookieInterceptor,
        baseHeaders: Map<String, String>,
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
