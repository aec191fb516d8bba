package com.raltevo.android.vhbuildertools

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource

/**
 * Gives the device its ANDROID_ID, which every device has and Robolectric leaves unset: the host's
 * sign-in screen injects the RSA token library, which derives its key from it.
 */
class DeviceId : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }
}
