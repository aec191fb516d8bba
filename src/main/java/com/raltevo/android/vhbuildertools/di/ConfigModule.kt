package com.raltevo.android.vhbuildertools.di

import com.raltevo.android.vhbuildertools.environment.Environment2
import javax.inject.Singleton

class ConfigModule {
    @Singleton
    fun provideAppConfig(): AppConfig = AppConfig.DefaultAppConfig

    /**
     * The environment is always PROD; this module offers no other choice.
     */
    @Singleton
    fun provideEnvironment(): Environment2 = Environment2.PROD
}
