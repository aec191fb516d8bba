package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick

import android.graphics.Bitmap
import com.cyvaren.android.abc.document.Document
import com.cyvaren.android.abc.document.Field
import com.cyvaren.android.abc.quickextractor.MrzExtractor
import com.cyvaren.android.abc.vrs.VrsImage
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder
import com.cyvaren.mobile.sdk.ondevice.Frame
import com.google.mlkit.vision.common.InputImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PassportMrzExtractorTest {
    private val shot: Bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
    private val frame = object : Frame {
        override fun getBitmap() = shot
        override fun getVrsImage() = VrsImage(shot)
        override fun getInputImage() = InputImage.fromBitmap(shot, 0)
    }

    /** The MRZ reader reads the fields the test gives it. */
    private fun reading(vararg fields: Field) = PassportMrzExtractorFactory.newInstance(FieldFinder(), object : MrzExtractor() {
        override fun extract(image: VrsImage, mrzOnly: Boolean) = Document(fields.toList())
    })

    @Test
    fun aPassportMrzTurnsTheIdNumberIntoThePassportNumber() {
        val result = reading(
            Field("MRZ1", "P<UTOERIKSSON<<ANNA<MARIA", 0.9f, null),
            Field("IDNumber", "L898902C3", 0.8f, null),
            Field("LastName", "ERIKSSON", 0.6f, null),
        ).extract(frame, true)!!

        val fields = result.fields.associate { it.name to it.getObject() }
        assertEquals("L898902C3", fields["PassportNumber"])
        assertEquals("Passport", fields["DocumentType"])
        assertEquals(null, fields["IDNumber"])
    }

    @Test
    fun failedCheckDigitsOrLowConfidenceGiveNoResult() {
        assertNull(reading(
            Field("MRZ1", "P<UTOERIKSSON<<ANNA<MARIA", 0.9f, null),
            Field("MRZCheckDigitsVerification", "false", 0.9f, null),
        ).extract(frame, true))
        assertNull(reading(Field("LastName", "ERIKSSON", 0.2f, null)).extract(frame, true))
    }
}
