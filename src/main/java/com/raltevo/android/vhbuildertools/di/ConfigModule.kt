package com.raltevo.android.vhbuildertools.di

import android.content.Context
import android.content.SharedPreferences
import com.raltevo.android.vhbuildertools.environment.Environment2
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.time.Clock
import java.time.LocalTime
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ConfigModule {
    @Provides
    @Singleton
    fun provideAppConfig(): AppConfig = AppConfig.DefaultAppConfig

    /**
     * PROD, unless the local setting (LocalEnvironment) points every service at one base URL.
     */
    @Provides
    @Singleton
    fun provideEnvironment(@ApplicationContext context: Context): Environment2 =
        LocalEnvironment.select(context, Environment2.PROD)

    /** The app's preferences (the stored environment choice among them). */
    @Provides
    @Singleton
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    /** The clocks the view models and the session timeout read. */
    @Provides
    fun provideClock(): Clock = Clock.systemDefaultZone()

    @Provides
    fun provideCurrentTimeMillis(): () -> Long = System::currentTimeMillis

    @Provides
    fun provideLocalTimeNow(clock: Clock): () -> LocalTime = { LocalTime.now(clock) }
}
