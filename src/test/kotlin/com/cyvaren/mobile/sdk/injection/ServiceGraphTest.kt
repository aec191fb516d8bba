package com.cyvaren.mobile.sdk.injection

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings
import com.cyvaren.kmc.ken.engines.data.CheckSide
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.mobile.sdk._internal.capture.CaptureController
import com.cyvaren.mobile.sdk._internal.dagger.Injector
import java.awt.image.BufferedImage
import java.util.concurrent.atomic.AtomicReference
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceGraphTest {
    @get:Rule
    val temp = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        System.clearProperty("standin.cyvaren.camera")
    }

    /** Points the camera stand-in at a frame of that size. */
    private fun cameraSees(width: Int, height: Int) {
        val file = temp.newFile("frame-${width}x$height.png")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        System.setProperty("standin.cyvaren.camera", file.path)
    }

    @Test
    fun theGraphGivesACaptureComponentThatCapturesACheckFromTheCamera() {
        val module = ServiceModuleBuilderProvider.newBuilder().context(app).build()
        val capture = Injector.getInjector(app).getServiceComponent(module).capture
        val captured = AtomicReference<Pair<Image, Image>>()
        val listener = CaptureController.Listener { frame, check -> captured.set(frame to check) }

        // The front of a check, taken from video frames: the whole frame is the check.
        capture.applyDetectionSettings(CheckDetectionSettings().apply { side = CheckSide.FRONT })
        assertTrue(capture.cameraPreview.isUseVideoFrame)
        cameraSees(1500, 600)
        capture.capture(listener)
        assertEquals(1500 to 600, captured.get().second.imageBitmap.let { it.width to it.height })

        // The back, at the front's shape: the check is cut from the frame at that ratio.
        capture.applyDetectionSettings(CheckDetectionSettings().apply {
            side = CheckSide.BACK
            targetFrameAspectRatio = 2.5
            aspectRatioFraction = 0.05
        })
        assertFalse(capture.cameraPreview.isUseVideoFrame)
        cameraSees(1200, 900)
        capture.capture(listener)
        assertEquals(1200 to 900, captured.get().first.imageBitmap.let { it.width to it.height })
        assertEquals(1200 to 480, captured.get().second.imageBitmap.let { it.width to it.height })
    }
}
