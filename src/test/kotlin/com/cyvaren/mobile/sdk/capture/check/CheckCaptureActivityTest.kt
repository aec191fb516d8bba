package com.cyvaren.mobile.sdk.capture.check

import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.cyvaren.kmc.ken.engines.data.CheckSide
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView
import com.cyvaren.mobile.sdk.capture.CaptureResult
import com.cyvaren.mobile.sdk.capture.parameter.IParameters
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.cyvaren.mobile.sdk.capture.ExtractActivity
import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class CheckCaptureActivityTest {
    @get:Rule
    val temp = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private val server = StandInServer.start()
    private val sent = AtomicReference<StandInServer.Request>()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The RTTI check server: records the request and answers the fields it read (none here).
        server.route("/rtti/check") { request ->
            sent.set(request)
            StandInServer.Response.json(200, "{\"fields\":[{\"name\":\"MICR\",\"text\":\"\"}]}")
        }
        System.setProperty("cyvaren.uri.rtti", server.baseUrl() + "/rtti/check")
    }

    @After
    fun tearDown() = server.stop()

    /** The sizes of the JPEG images in a multipart body, in the order sent. */
    private fun sentImageSizes(body: ByteArray): List<Pair<Int, Int>> {
        val text = String(body, Charsets.ISO_8859_1)
        return Regex("Content-Type: image/jpeg\r\n(?:[^\r]*\r\n)*\r\n").findAll(text).map { m ->
            val image = ImageIO.read(ByteArrayInputStream(body, m.range.last + 1, body.size - m.range.last - 1))
            image.width to image.height
        }.toList()
    }

    /** Points the camera stand-in at a frame of that size. */
    private fun cameraSees(width: Int, height: Int) {
        val file = temp.newFile("frame-${width}x$height.png")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        System.setProperty("standin.cyvaren.camera", file.path)
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private inline fun <reified T : View> View.find(): T = all().filterIsInstance<T>().single()

    private fun open(parameters: CheckParameters): CheckCaptureActivity =
        Robolectric.buildActivity(CheckCaptureActivity::class.java,
            Intent(app, CheckCaptureActivity::class.java).putExtra(IParameters.KEY, parameters)).setup().get()

    private fun CheckCaptureActivity.buttons() = window.decorView.find<ButtonsBarView>()

    private fun CheckCaptureActivity.result() =
        shadowOf(this).resultIntent.getSerializableExtra(CaptureResult.KEY) as CaptureResult

    @Test
    fun capturesTheFrontThenTheBackAtTheFrontsShapeAndExtractsFrontFirst() {
        val front = open(CheckParameters())
        assertTrue(front.window.decorView.find<CameraPreview>().isUseVideoFrame)
        cameraSees(900, 900)
        front.buttons().captureButton.performClick()
        cameraSees(1500, 600)
        front.buttons().retakeButton.performClick()
        front.buttons().captureButton.performClick()
        front.buttons().acceptButton.performClick()
        assertTrue(front.isFinishing)
        val frontImage = front.imageStorage.getImage(front.result().processedImageId)
        assertEquals(1500, frontImage.width)
        assertEquals(600, frontImage.height)

        val back = open(CheckParameters().apply {
            side = CheckSide.BACK
            reverseSideCheck = front.result()
        })
        assertFalse(back.window.decorView.find<CameraPreview>().isUseVideoFrame)
        cameraSees(1200, 900)
        back.buttons().captureButton.performClick()
        back.buttons().acceptButton.performClick()
        val backImage = back.imageStorage.getImage(back.result().processedImageId)
        assertEquals(1200, backImage.width)
        assertEquals(480, backImage.height)

        val extract = Robolectric.buildActivity(CheckExtractActivity::class.java,
            Intent(app, CheckExtractActivity::class.java).putExtra(ExtractActivity.IMAGE_ID, back.result().processedImageId)
                .putExtra(IParameters.KEY, CheckParameters().apply {
                    side = CheckSide.BACK
                    reverseSideCheck = front.result()
                })).setup().get()
        repeat(300) { if (!extract.isFinishing) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(listOf(1500 to 600, 1200 to 480), sentImageSizes(sent.get().body))
        assertEquals(Activity.RESULT_OK, shadowOf(extract).resultCode)
    }

    // The SDK's extraction screen (ExtractActivity, CheckExtractActivity).

    @Test
    fun aRecreatedExtractScreenKeepsTheParametersItWasStartedWith() {
        cameraSees(1500, 600)
        val front = open(CheckParameters())
        front.buttons().captureButton.performClick()
        front.buttons().acceptButton.performClick()
        val back = open(CheckParameters().apply {
            side = CheckSide.BACK
            reverseSideCheck = front.result()
        })
        back.buttons().captureButton.performClick()
        back.buttons().acceptButton.performClick()

        val extract = Robolectric.buildActivity(CheckExtractActivity::class.java,
            Intent(app, CheckExtractActivity::class.java).putExtra(ExtractActivity.IMAGE_ID, front.result().processedImageId)
                .putExtra(IParameters.KEY, CheckParameters().apply { reverseSideCheck = back.result() })).setup(Bundle()).get()
        repeat(300) { if (!extract.isFinishing) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(2, sentImageSizes(sent.get().body).size)
    }
}
