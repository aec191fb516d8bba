package com.raltevo.android.vhbuildertools.webview

import com.gallazo.library.experience.ControlPlane
import dagger.BindsOptionalOf
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
interface WebViewModule {
    /**
     * The web view reads the ControlPlane only to open the profile page; the Home part binds it
     * (ControlPlaneImpl), so the web view builds and runs without it.
     */
    @BindsOptionalOf
    fun controlPlane(): ControlPlane
}
