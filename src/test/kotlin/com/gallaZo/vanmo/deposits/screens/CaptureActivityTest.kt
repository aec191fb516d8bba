package com.gallazo.vanmo.deposits.screens

import com.raltevo.android.vhbuildertools.DeviceId
import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.depositdetails.click
import com.raltevo.android.vhbuildertools.depositdetails.settle
import com.raltevo.android.vhbuildertools.depositdetails.text
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The check capture started with its intent, through the capture SDK and its camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class CaptureActivityTest {
    @get:Rule
    val deviceId = DeviceId()

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun captureTakesBothSidesThroughTheCaptureSdk() {
        val frame = temp.newFile("frame.png")
        ImageIO.write(BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", frame)
        System.setProperty("standin.cyvaren.camera", frame.path)
        // The deposits widget opens the capture by its route in the host.
        val intent = ActivityScenario.launch(ComposeHostActivity::class.java).use { host ->
            var started: Intent? = null
            host.onActivity {
                settle()
                it.navigationManager.navigate("CaptureActivity/front?depositId=7")
                started = shadowOf(it).nextStartedActivity
            }
            started!!
        }
        assertEquals(CaptureActivity::class.java.name, intent.component?.className)
        ActivityScenario.launchActivityForResult<CaptureActivity>(intent).use { scenario ->
            scenario.onActivity { capture ->
                assertEquals("Front of check", capture.text("Deposits_Capture_title"))
                capture.click("Deposits_Capture_camerabutton")
                assertEquals("Back of check", capture.text("Deposits_Capture_title"))
                capture.click("Deposits_Capture_camerabutton")
            }
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertEquals("7", scenario.result.resultData.getStringExtra("depositId"))
        }
        // The SDK's detector kept the check it found in each frame.
        assertEquals(600, CaptureActivity.CapturedImages.firstImage.value!!.imageBitmap.width)
        assertEquals(600, CaptureActivity.CapturedImages.fourthImage.value!!.imageBitmap.width)
        assertTrue(CaptureActivity.CapturedImages.secondImage.value != null)
        System.clearProperty("standin.cyvaren.camera")
    }
}
