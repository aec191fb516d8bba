package com.gallaZo.vantage

import android.app.Application
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationAndHostStart() {
        assertTrue(ApplicationProvider.getApplicationContext<Application>() is VantageApp)
        // A device has an ANDROID_ID, from which the web view's RSA token library derives its key.
        android.provider.Settings.Secure.putString(ApplicationProvider.getApplicationContext<Application>().contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                assertEquals(ComposeHostActivity.START_ROUTE, activity.navController.currentDestination?.route)
            }
        }
    }
}
