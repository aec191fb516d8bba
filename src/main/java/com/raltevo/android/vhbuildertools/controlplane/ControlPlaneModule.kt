package com.raltevo.android.vhbuildertools.controlplane

import com.gallazo.library.experience.ControlPlane
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The app's ControlPlane. */
@Module
@InstallIn(SingletonComponent::class)
abstract class ControlPlaneModule {
    @Binds
    abstract fun bindControlPlane(impl: ControlPlaneImpl): ControlPlane
}
