package com.cyvaren.kmc.ken.engines

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentDetectorTest {
    @Test
    fun withoutAnImageLicenceNoDetectorIsMade() {
        val error = assertThrows(KmcRuntimeException::class.java) {
            DocumentDetector(ApplicationProvider.getApplicationContext<Application>())
        }
        assertEquals(ErrorInfo.KMC_UT_LICENSE_IMAGE_PROCESSING, error.errorInfo)
    }
}
