package com.gallazo.vanmo.deposits.screens

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.cyvaren.kmc.ken.engines.CheckDetector
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings
import com.cyvaren.kmc.ken.engines.data.CheckSide
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.kui.uicontrols.data.Flash
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview
import com.cyvaren.mobile.sdk._internal.capture.CaptureController
import com.cyvaren.mobile.sdk._internal.view.IOverlayView
import com.cyvaren.mobile.sdk.presenter.CheckCapturePresenter
import com.gallazo.vanmo.deposits.R
import com.raltevo.android.vhbuildertools.capture.CaptureControlsOverlay
import com.raltevo.android.vhbuildertools.deposits.logCaptureAttempt
import com.raltevo.android.vhbuildertools.deposits.logCaptureError
import com.raltevo.android.vhbuildertools.deposits.logCaptureFlash
import com.raltevo.android.vhbuildertools.deposits.logCaptureSuccess
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Captures a check through the capture SDK: the camera's frame goes to the SDK's check presenter,
 * which keeps the check it finds. Started on a side ("front" or "back" in checkSide; the deposit in
 * depositId), it takes the front and then the back, or the back alone, keeps each side's frame and
 * check in [CapturedImages] and finishes with RESULT_OK and the deposit id.
 */
@AndroidEntryPoint(ComponentActivity::class)
class CaptureActivity : Hilt_CaptureActivity(), CaptureController.Listener {
    @Inject
    lateinit var logManager: LogManager

    /** The images of the check being captured: front frame, front check, back frame, back check. */
    object CapturedImages {
        val firstImage: MutableState<Image?> = mutableStateOf(null)
        val secondImage: MutableState<Image?> = mutableStateOf(null)
        val thirdImage: MutableState<Image?> = mutableStateOf(null)
        val fourthImage: MutableState<Image?> = mutableStateOf(null)
    }

    private lateinit var camera: CameraPreview
    private val controller = CaptureController()
    private val presenter = CheckCapturePresenter(CheckDetector())
    private var side = CheckSide.FRONT
    private var flash = Flash.OFF
    private val message = mutableStateOf(R.string.capture_front_message)

    /** Where the SDK reports a frame without a check. */
    private val overlay = object : IOverlayView {
        override fun setDocumentSampleImage(image: android.graphics.Bitmap?) {}
        override fun setUserInstructionMessage(message: String?) {}
        override fun setUserInstructionMessageTextSize(size: Int) {}
        override fun setCenterMessage(message: String) {
            this@CaptureActivity.message.value = R.string.capture_no_check
            logManager.logCaptureError("NO_CHECK", message, side)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        camera = CameraPreview(this)
        controller.init(camera, overlay, presenter, this)
        showSide(if (intent.getStringExtra("checkSide").equals("back", ignoreCase = true)) CheckSide.BACK else CheckSide.FRONT)
        setContent {
            CompositionLocalProvider(LocalTestTagPrefix provides "Deposits_Capture_") {
                Box(Modifier.fillMaxSize()) {
                    AndroidView({ camera }, Modifier.fillMaxSize())
                    CaptureControlsOverlay(
                        titleId = if (side == CheckSide.FRONT) R.string.capture_front_title else R.string.capture_back_title,
                        messageId = message.value,
                        onCloseClick = ::finish,
                        onFlashClick = ::nextFlash,
                        onCameraClick = ::capture,
                    )
                }
            }
        }
    }

    private fun showSide(newSide: CheckSide) {
        side = newSide
        message.value = if (newSide == CheckSide.FRONT) R.string.capture_front_message else R.string.capture_back_message
        presenter.applyDetectionSettings(CheckDetectionSettings().apply { setSide(newSide) })
        camera.setUseVideoFrame(newSide == CheckSide.FRONT)
    }

    private fun nextFlash() {
        flash = Flash.values()[(flash.ordinal + 1) % Flash.values().size]
        logManager.logCaptureFlash(side, flash)
    }

    private fun capture() {
        logManager.logCaptureAttempt(side, true)
        controller.capture()
    }

    override fun onImageCaptured(frame: Image, processed: Image) {
        logManager.logCaptureSuccess(side, true)
        if (side == CheckSide.FRONT) {
            CapturedImages.firstImage.value = frame
            CapturedImages.secondImage.value = processed
            showSide(CheckSide.BACK)
        } else {
            CapturedImages.thirdImage.value = frame
            CapturedImages.fourthImage.value = processed
            setResult(RESULT_OK, Intent().putExtra("depositId", intent.getStringExtra("depositId")))
            finish()
        }
    }
}
