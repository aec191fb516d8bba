package com.cyvaren.mobile.sdk._internal.impl.extraction.kta

import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException
import com.cyvaren.mobile.sdk._internal.IImageToByteArray
import com.cyvaren.mobile.sdk._internal.impl.ImageToByteArray
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.MultipartServerClient
import com.cyvaren.mobile.sdk.capture.bill.KtaBillExtractor
import com.cyvaren.mobile.sdk.capture.bill.pngWithText
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters
import com.cyvaren.mobile.sdk.extract.id.awaitOnMain
import com.cyvaren.mobile.sdk.extract.server.ExtractionServerException
import com.cyvaren.mobile.sdk.extract.server.LoginCredentials
import com.cyvaren.mobile.sdk.extract.server.ServerExtractionParameters
import com.cyvaren.mobile.sdk.extract.server.TimeOutParameters
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class KtaServerExtractorTest {
    @get:Rule
    val temp = TemporaryFolder()

    private val server = StandInServer.start()
    private val url get() = server.baseUrl() + "/cyvaren/kta/extract"
    private val extractor = KtaServerExtractorFactory.newInstance(ImageToByteArray(), KtaSessionIdManager(MultipartServerClient()))

    @After
    fun tearDown() = server.stop()

    private fun <T> call(start: (AtomicReference<Pair<T?, Exception?>>) -> Unit): Pair<T?, Exception?> {
        val done = AtomicReference<Pair<T?, Exception?>>()
        start(done)
        awaitOnMain(done)
        return done.get()
    }

    @Test
    fun afterLoginTheImagesAreExtractedInTheSessionOneJobAtATime() {
        val session = call<String> { done -> extractor.login(LoginCredentials(url, "teller", "secret")) { r, e -> done.set(r to e) } }
        assertTrue(session.first!!.isNotEmpty())

        val image = Image(temp.newFile().apply { writeBytes(pngWithText("AccountNumber" to "0012345")) }.path,
            Image.ImageMimeType.MIMETYPE_PNG)
        val parameters = ServerExtractionParameters(url, listOf(image), null, null, mapOf("processIdentityName" to "CyvarenBillPaySync"),
            TimeOutParameters(10, TimeUnit.SECONDS))
        val result = call<String> { done ->
            extractor.extractData(parameters) { r, e -> done.set(r to e) }
            val busy = assertThrows(KmcRuntimeException::class.java) { extractor.extractData(parameters) { _, _ -> } }
            assertEquals(ErrorInfo.KMC_EV_PROCESS_PAGE_BUSY, busy.errorInfo)
        }
        val field = JSONObject(result.first!!).getJSONArray("fields").getJSONObject(0)
        assertEquals("AccountNumber", field.getString("name"))
        assertEquals("0012345", field.getString("text"))
    }

    @Test
    fun aRefusedSecondJobLeavesTheRunningJobsParameters() {
        val converting = CountDownLatch(1)
        val resume = CountDownLatch(1)
        val slow = KtaServerExtractorFactory.newInstance(IImageToByteArray { image ->
            converting.countDown()
            resume.await(10, TimeUnit.SECONDS)
            ImageToByteArray().convert(image)
        }, KtaSessionIdManager(MultipartServerClient()))
        call<String> { done -> slow.login(LoginCredentials(url, "teller", "secret")) { r, e -> done.set(r to e) } }

        val image = Image(temp.newFile().apply { writeBytes(pngWithText("AccountNumber" to "0012345")) }.path,
            Image.ImageMimeType.MIMETYPE_PNG)
        fun parameters(serverUrl: String) = ServerExtractionParameters(serverUrl, listOf(image), null, null,
            mapOf("processIdentityName" to "CyvarenBillPaySync"), TimeOutParameters(10, TimeUnit.SECONDS))
        val result = call<String> { done ->
            slow.extractData(parameters(url)) { r, e -> done.set(r to e) }
            converting.await(10, TimeUnit.SECONDS)
            assertThrows(KmcRuntimeException::class.java) { slow.extractData(parameters(server.baseUrl() + "/elsewhere")) { _, _ -> } }
            resume.countDown()
        }
        assertNull(result.second)
        assertEquals("0012345", JSONObject(result.first!!).getJSONArray("fields").getJSONObject(0).getString("text"))
    }

    @Test
    fun aRefusedLoginReportsTheServersStatus() {
        val refused = call<String> { done -> extractor.login(LoginCredentials(url, "teller", "")) { r, e -> done.set(r to e) } }
        assertEquals(401, (refused.second as ExtractionServerException).errorCode)
    }

    @Test
    fun theCallersCertificateValidatorIsAskedForTheLoginServerToo() {
        val hosts = mutableListOf<String>()
        val bills = KtaBillExtractor(DefaultKtaSessionIdProviderFactory(), ImageToByteArray())
        bills.setExtractionParameters(ExtractionParameters().apply { loginCredentials = LoginCredentials(url, "teller", "secret") })
        val image = Image(temp.newFile().apply { writeBytes(pngWithText("AccountNumber" to "0012345")) }.path,
            Image.ImageMimeType.MIMETYPE_PNG)
        val result = bills.extractData(url, listOf(image), null) { host -> hosts.add(host); null }
        assertTrue(result.isSuccess)
        assertEquals(2, hosts.size)
    }
}
