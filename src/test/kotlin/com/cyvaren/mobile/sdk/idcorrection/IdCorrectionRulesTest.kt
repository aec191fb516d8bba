package com.cyvaren.mobile.sdk.idcorrection

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.DataFieldMerger
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.FieldMatchScorerFactory
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.StringSimilarityCalculator
import com.cyvaren.mobile.sdk.capture.model.FieldLocation
import com.cyvaren.mobile.sdk.extract.id.DataField
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IdCorrectionRulesTest {
    private fun field(name: String, value: String?, confidence: Double) = DataField(name, value, confidence, FieldLocation.UNDEFINED)

    private class Triple(var first: DataField?, var middle: DataField?, var last: DataField?) : NameOrderCorrector.OrderHost.OrderFieldTriple() {
        override fun getFirstName() = first
        override fun getMiddleName() = middle
        override fun getLastName() = last
        override fun setFirstName(f: DataField?) { first = f }
        override fun setMiddleName(f: DataField?) { middle = f }
        override fun setLastName(f: DataField?) { last = f }
    }

    private class Host(val fields: Triple, val swapped: Triple) : NameOrderCorrector.OrderHost {
        var error: Exception? = null
        override fun getFields(context: ExtractionContext) = fields
        override fun getSwappedFields(context: ExtractionContext) = swapped
        override fun isApplicable(context: ExtractionContext) = true
        override fun reportResult(context: ExtractionContext, exc: Exception?) { error = exc }
    }

    private fun correct(host: Host) =
        NameOrderCorrectorFactory.create(host, StringSimilarityCalculator()).run(IdExtractionContext(IdExtractionParameters(), null), null)

    @Test
    fun swappedNamesCloseToTheReadOnesTakeTheReadTokens() {
        val read = Triple(field("FirstName", "JOHN", 0.9), field("MiddleName", "PAUL", 0.8), field("LastName", "SMITH", 0.7))
        val swapped = Triple(field("FirstName", "JOHN", 0.5), field("MiddleName", "PAUL", 0.5), field("LastName", "SMlTH", 0.5))
        val host = Host(read, swapped)
        correct(host)

        assertNull(host.error)
        assertEquals("SMITH", swapped.last!!.getObject())
        assertEquals(0.7, swapped.last!!.confidence, 0.0)
        assertEquals("JOHN", read.first!!.getObject())
        assertEquals("PAUL", read.middle!!.getObject())
    }

    @Test
    fun withoutSwappedNamesTheMiddleNameIsSplitIntoFirstAndMiddle() {
        val read = Triple(field("FirstName", "JOHN", 0.9), field("MiddleName", "PAUL JAMES", 0.8), field("LastName", "SMITH", 0.7))
        val host = Host(read, Triple(null, null, null))
        correct(host)

        assertEquals("SMITH JOHN", read.last!!.getObject())
        assertEquals("PAUL", read.first!!.getObject())
        assertEquals("JAMES", read.middle!!.getObject())
    }

    @Test
    fun mergedFieldsKeepTheValueReadWithMoreConfidence() {
        var merged: List<DataField>? = null
        val action = FieldMergeAction(DataFieldMerger(), object : FieldMergeAction.FieldMergeCallback {
            override fun onMerged(result: IdExtractionContext, fields: MutableList<DataField>?, error: Exception?) { merged = fields }
            override fun getPrimaryFields(result: IdExtractionContext) = listOf(
                mutableListOf(field("LastName", "SMITH", 0.9), field("FirstName", "", 0.9)))
            override fun getSecondaryFields(result: IdExtractionContext) = listOf(
                mutableListOf(field("LastName", "SNITH", 0.4), field("FirstName", "JOHN", 0.3), field("DateOfBirth", "1990-01-02", 0.8)))
        })
        action.run(IdExtractionContext(IdExtractionParameters(), null), null)

        assertEquals(listOf("LastName", "FirstName", "DateOfBirth"), merged!!.map { it.name })
        assertEquals("SMITH", merged!![0].getObject())
        assertEquals(0.9, merged!![0].confidence, 0.0)
        assertEquals("JOHN", merged!![1].getObject())
        assertEquals("1990-01-02", merged!![2].getObject())
    }

    @Test
    fun confidenceIsTheAgreementOfTheFieldsFoundInBoth() {
        var confidence = -1.0
        val source = listOf(field("IDNumber", "A123", 0.9), field("Nickname", "ANNE", 0.9), field("Height", "170", 0.5))
        val target = listOf(field("IDNumber", "a124", 0.8), field("Nickname", "anne", 0.7))
        ConfidenceCalculatorFactory.create(object : ConfidenceCalculator.ConfidenceHost {
            override fun getSourceFields(context: ExtractionContext) = source
            override fun getTargetFields(context: ExtractionContext) = target
            override fun setConfidence(context: ExtractionContext, d: Double) { confidence = d }
        }, FieldMatchScorerFactory.create(FieldFinder(), StringSimilarityCalculator()))
            .run(IdExtractionContext(IdExtractionParameters(), null), null)

        // IDNumber differs in 1 of 4 characters (0.75), Nickname matches (1.0); Height is in one list only.
        assertEquals(87.5, confidence, 1e-9)
    }
}
