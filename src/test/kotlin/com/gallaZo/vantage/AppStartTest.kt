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
        ActivityScenario.launch(ComposeHostActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                assertEquals(ComposeHostActivity.START_ROUTE, activity.navController.currentDestination?.route)
            }
        }
    }
}
