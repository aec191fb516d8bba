package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The deposit part's bindings: the repository, the deposit host and the duplicate-check state. */
@Module
@InstallIn(SingletonComponent::class)
abstract class DepositsModule {
    @Binds
    abstract fun bindDepositsRepository(impl: DepositsRepositoryImpl): DepositsRepository

    companion object {
        @Provides
        fun provideDepositUrls(): ServiceUrls.DepositUrls = ServiceUrls.DepositUrls

        @Provides
        @Singleton
        fun provideDuplicateCheckRepository(service: DepositsService): DuplicateCheckRepository = DuplicateCheckRepository(service)
    }
}
