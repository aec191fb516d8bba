package com.cyvaren.mobile.sdk.extract.id

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** Idles the main looper, where the SDK reports, until the listener has been told. */
fun <T> awaitOnMain(done: AtomicReference<T>) {
    repeat(500) {
        if (done.get() != null) return
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

@RunWith(RobolectricTestRunner::class)
class ServerProjectProviderTest {
    @get:Rule
    val temp = TemporaryFolder()

    private lateinit var server: StandInServer
    private lateinit var context: Application

    @Before
    fun setUp() {
        val bundles = temp.newFolder("bundles")
        fun write(path: String, text: String) = File(bundles, path).apply { parentFile!!.mkdirs() }.writeText(text)
        write("CombinedIDs/1.9/project/VariantsList.json", "[\"OLD\"]")
        write("CombinedIDs/2.10/project/VariantsList.json", "[\"US_DL\",\"IN_AADHAR\"]")
        write("CombinedIDs/2.10/variants/US_DL/model.bin", "us-model")
        write("CombinedIDs/2.10/variants/IN_AADHAR/model.bin", "in-model")
        System.setProperty("standin.cyvaren.bundles", bundles.path)
        server = StandInServer.start()
        context = ApplicationProvider.getApplicationContext()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun loadsTheHighestVersionsProjectAndEveryVariantIntoTheCache() {
        val provider = ServerProjectProvider(context, server.baseUrl() + "/cyvaren/projects")
        val done = AtomicReference<Any>()
        provider.loadAllVariantsForProject("CombinedIDs") { _, error -> done.set(error ?: "ok") }
        awaitOnMain(done)

        assertEquals("ok", done.get())
        val cache = File(context.filesDir, "cyvaren-bundles/CombinedIDs/2.10")
        assertEquals("in-model", File(cache, "variants/IN_AADHAR/model.bin").readText())
        assertEquals("us-model", File(cache, "variants/US_DL/model.bin").readText())
        assertTrue(File(cache, "VariantsList.json").isFile)
        assertEquals("2.10", provider.latestCachedModelDataBuildInfo)
    }

    @Test
    fun aChunkedAnswerWithoutContentLengthIsRead() {
        val chunked = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        chunked.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write("\"2.10\"".toByteArray()) }
        }
        chunked.start()
        try {
            val provider = ServerProjectProvider(context, "http://127.0.0.1:${chunked.address.port}/projects")
            val done = AtomicReference<Any>()
            provider.getHighestVersion("1.0") { version, error -> done.set(version ?: error) }
            awaitOnMain(done)
            assertEquals("2.10", done.get())
        } finally {
            chunked.stop(0)
        }
    }

    @Test
    fun withoutNetworkAProjectNotCachedFailsWithTheNoNetworkMessage() {
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val provider = ServerProjectProvider(context, server.baseUrl() + "/cyvaren/projects")
        val done = AtomicReference<Any>()
        val file = AtomicReference<File>()
        provider.getProject("2.10") { result, error ->
            file.set(result)
            done.set(error)
        }
        awaitOnMain(done)

        assertNull(file.get())
        assertTrue(done.get() is ProjectProviderException)
        assertEquals(context.getString(com.cyvaren.R.string.ProjectProvider_NoNetworkConnection),
            (done.get() as Exception).message)
    }
}
