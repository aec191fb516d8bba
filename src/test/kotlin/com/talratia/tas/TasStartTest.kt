package com.talratia.tas

import android.app.job.JobScheduler
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The TAS start as TalratiaHelper.initTalratia / startSession run it.
@RunWith(RobolectricTestRunner::class)
class TasStartTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun reset() {
        atasImpl.setInitialized(false)
        TasNative.client = null
        TasNativeApi.objects.clear()
        TasNativeApi.invocations.clear()
    }

    private fun clientInfo() = TAS_CLIENT_INFO().apply {
        setVendorId("TALRATIA_VENDOR_ID")
        setClientId("TALRATIA_CLIENT_ID")
        setClientKey(context.assets.open("key.txt").bufferedReader().use { it.readText().trim() })
    }

    // System.loadLibrary is a no-op in instrumented classes, so the loader passes and the native stand-in runs.
    @Test
    @Config(instrumentedPackages = ["com.talratia.tas"])
    fun startReadsTheKeyAndNotifiesTheSession() {
        assertEquals(-7, TasApiFacade.queryRefValue(TAS_OBJECT_REF(), "sid-1"))

        assertEquals(0, a.a(context, clientInfo(), 0, 1))
        assertEquals("placeholder-client-key", TasNative.client.clientKey)
        assertEquals(1, context.getSystemService(JobScheduler::class.java)!!.allPendingJobs.size)
        assertEquals(-9, a.a(context, clientInfo(), 0, 1))

        val ref = TAS_OBJECT_REF()
        assertEquals(0, TasApiFacade.queryRefValue(ref, "sid-1"))
        assertEquals(0, TasApiFacade.invokeWithObject(ref.get_value(), "login", null, 10000))
        assertEquals(listOf("login"), TasNativeApi.invocations[TasNativeApi.objects["sid-1"]])
        assertEquals(-3, TasApiFacade.queryRefValue(null, "sid-1"))
    }

    @Test
    fun startWithoutTheNativeLibraryFails() {
        assertEquals(-2, a.a(context, clientInfo(), 0, 1))
        assertFalse(atasImpl.isInitialized())
    }
}
