package com.gallazo.vanmo.deposits.screens

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The check capture started with its intent, through the capture SDK and its camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class CaptureActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun captureTakesBothSidesThroughTheCaptureSdk() {
        val frame = temp.newFile("frame.png")
        ImageIO.write(BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", frame)
        System.setProperty("standin.cyvaren.camera", frame.path)
        val intent = Intent(ApplicationProvider.getApplicationContext(), CaptureActivity::class.java)
            .putExtra("checkSide", "front").putExtra("depositId", "7")
        ActivityScenario.launchActivityForResult<CaptureActivity>(intent).use { scenario ->
            compose.onNodeWithTag("Deposits_Capture_title").assertTextContains("Front of check")
            compose.onNodeWithTag("Deposits_Capture_camerabutton").performClick()
            compose.onNodeWithTag("Deposits_Capture_title").assertTextContains("Back of check")
            compose.onNodeWithTag("Deposits_Capture_camerabutton").performClick()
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
