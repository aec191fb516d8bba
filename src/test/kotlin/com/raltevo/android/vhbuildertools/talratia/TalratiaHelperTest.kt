package com.raltevo.android.vhbuildertools.talratia

import android.app.job.JobScheduler
import android.content.Context
import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import com.raltevo.android.vhbuildertools.environment.WebViewCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.splash.SplashStringSource
import com.talratia.tas.TasNative
import com.talratia.tas.TasNativeApi
import com.talratia.tas.atasImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The TAS start as SplashActivity runs it (initTalratia), then the session start and its cookies.
@RunWith(RobolectricTestRunner::class)
class TalratiaHelperTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private val sessionIds = object : SplashStringSource, Flow<String> by flowOf("sid-1") {
        override val value = "sid-1"
    }

    // System.loadLibrary is a no-op in instrumented classes, so the loader passes and the native stand-in runs.
    @Test
    @Config(instrumentedPackages = ["com.talratia.tas"])
    fun startReadsTheKeyAndStartsTheSessionWithItsCookies() {
        atasImpl.setInitialized(false)
        TasNative.client = null
        val helper = TalratiaHelper(LogManager(), WebViewCookieJar(), sessionIds)

        helper.initTalratia(context)
        assertEquals("placeholder-client-key", TasNative.client.clientKey)
        assertEquals(1, context.getSystemService(JobScheduler::class.java)!!.allPendingJobs.size)

        helper.startSession()
        helper.setSessionCookies()
        assertEquals(listOf("login"), TasNativeApi.invocations[TasNativeApi.objects["sid-1"]])
        val cookies = CookieManager.getInstance().getCookie("https://portal.bank.example")
        assertTrue(cookies, cookies.contains("_mcsid=sid-1") && cookies.contains("CEO_SESSION_ID=sid-1"))
    }
}
