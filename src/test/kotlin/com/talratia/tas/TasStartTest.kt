package com.talratia.tas

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

// The TAS start when the core can't be loaded (the helper's start: TalratiaHelperTest).
@RunWith(RobolectricTestRunner::class)
class TasStartTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun reset() {
        atasImpl.setInitialized(false)
        TasNative.client = null
    }

    private fun clientInfo() = TAS_CLIENT_INFO().apply {
        setVendorId("TALRATIA_VENDOR_ID")
        setClientId("TALRATIA_CLIENT_ID")
        setClientKey(context.assets.open("key.txt").bufferedReader().use { it.readText().trim() })
    }

    @Test
    fun startWithoutTheNativeLibraryFails() {
        assertEquals(-2, a.a(context, clientInfo(), 0, 1))
        assertFalse(atasImpl.isInitialized())
        // Session calls are refused until the core is initialized.
        assertEquals(-7, TasApiFacade.queryRefValue(TAS_OBJECT_REF(), "sid-1"))
    }

    @Test
    fun initializeWithHandleHandsTheCoreTheGivenModulePointer() {
        atasImpl.initializeWithHandle(context, clientInfo(), 0, false, null, 0x7f00L, 0)
        assertEquals(0x7f00L, ReflectionHelpers.getStaticField<Map<Int, Any>>(atasImpl::class.java, "pendingParams")[1])
    }
}
