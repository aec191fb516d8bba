/*
 * Binds CapturePhotoHandler for the whole app to a private handler that refuses every request. Any
 * caller of capturePhoto gets an UnsupportedOperationException instead of a Flow2.
 */
package com.raltevo.android.vhbuildertools.di

import android.content.Context
import android.os.Bundle
import com.raltevo.android.vhbuildertools.flow.Flow2
import com.raltevo.android.vhbuildertools.webview.CapturePhotoHandler
import com.gallazo.authentication.webview.CapturePhotoPayload
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class CapturePhotoModule {
    /**
     * This binding is not scoped, so each injection gets a new stub; the stub holds no state.
     */
    @Provides
    fun provideCapturePhotoHandler(): CapturePhotoHandler = CapturePhotoStub()


    private class CapturePhotoStub : CapturePhotoHandler {
        override fun capturePhoto(context: Context, payload: CapturePhotoPayload): Flow2<Bundle> {
            // It throws at call time, before any Flow2 exists.
            throw UnsupportedOperationException("capturePhoto is not supported")
        }
    }
}
