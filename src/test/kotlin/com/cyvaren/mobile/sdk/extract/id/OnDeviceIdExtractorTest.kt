package com.cyvaren.mobile.sdk.extract.id

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException
import com.cyvaren.mobile.sdk.capture.bill.pngWithText
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnDeviceIdExtractorTest {
    @get:Rule
    val temp = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun parameters(file: File) = IdExtractionParameters().apply {
        frontImage = Image(file.path, Image.ImageMimeType.MIMETYPE_PNG)
    }

    /** Waits for the extractor's listener, which is told on the main thread. */
    private fun awaitResult(done: AtomicReference<Pair<IIdExtractionResult?, Exception?>>): Pair<IIdExtractionResult?, Exception?> {
        repeat(1000) { if (done.get() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        return done.get()
    }

    @Test
    fun anIdCardImageGoesThroughTheExtractorAndItsFieldsComeBack() {
        // The native engines' stand-ins read what the image carries as PNG text.
        val card = temp.newFile("licence.png").apply {
            writeBytes(pngWithText("Class" to "United States (USA) Driver License", "FirstName" to "  JANE   ANN ",
                "LastName" to "DOE", "License" to "DL 0000", "Address" to "", "IDNumber" to "D123-4567", "Height" to "070 IN"))
        }
        val done = AtomicReference<Pair<IIdExtractionResult?, Exception?>>()
        val extractor = OnDeviceIdExtractor(app)
        extractor.setListener { result, error -> done.set(result to error) }
        extractor.extractFields(parameters(card))
        // One extraction at a time.
        val busy = assertThrows(KmcRuntimeException::class.java) { extractor.extractFields(parameters(card)) }
        assertEquals(ErrorInfo.KMC_EV_PROCESS_PAGE_BUSY, busy.errorInfo)

        val (result, error) = awaitResult(done)
        assertNull(error)
        assertEquals("United States (USA) Driver License", result!!.classification.classId)
        val fields = result.fields.associate { it.name to it.getObject() }
        assertEquals("JANE ANN", fields["FirstName"])
        assertEquals("DOE", fields["LastName"])
        assertEquals("D1234567", fields["IDNumber"])
        assertEquals("D1234567", fields["License"])
        assertEquals("5'10\"", fields["Height"])
        assertEquals(null, fields["Class"])
        assertEquals(null, fields["Address"])

        // The guard is free again once the listener was told.
        done.set(null)
        extractor.extractFields(parameters(card))
        assertNull(awaitResult(done).second)
    }

    @Test
    fun anUnreadableImageGivesTheExtractorsError() {
        val broken = temp.newFile("broken.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val done = AtomicReference<Pair<IIdExtractionResult?, Exception?>>()
        val extractor = OnDeviceIdExtractor(app)
        extractor.setListener { result, error -> done.set(result to error) }
        extractor.extractFields(parameters(broken))

        val (result, error) = awaitResult(done)
        assertTrue(result!!.fields.isNullOrEmpty())
        val errors = (error as AggregateException).errors
        assertEquals(ErrorInfo.KMC_CL_CLASSIFICATION_CONFIDENCE_LOW, (errors.single() as KmcRuntimeException).errorInfo)
    }
}
