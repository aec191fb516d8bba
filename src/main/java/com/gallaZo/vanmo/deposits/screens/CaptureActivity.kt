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
import androidx.lifecycle.lifecycleScope
import com.cyvaren.kmc.ken.engines.CheckDetector
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings
import com.cyvaren.kmc.ken.engines.data.CheckSide
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.kui.uicontrols.data.Flash
import com.cyvaren.mobile.sdk._internal.camera.CameraPreview
import com.cyvaren.mobile.sdk._internal.capture.CaptureController
import com.cyvaren.mobile.sdk._internal.dagger.Injector
import com.cyvaren.mobile.sdk._internal.view.IOverlayView
import com.cyvaren.mobile.sdk.presenter.CheckCapturePresenter
import com.gallazo.vanmo.deposits.R
import com.gallazo.vanmo.deposits.data.network.ScanItem
import com.raltevo.android.vhbuildertools.deposits.DepositsRepository
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.capture.CaptureControlsOverlay
import com.raltevo.android.vhbuildertools.deposits.logCaptureAttempt
import com.raltevo.android.vhbuildertools.deposits.logCaptureError
import com.raltevo.android.vhbuildertools.deposits.logCaptureFlash
import com.raltevo.android.vhbuildertools.deposits.logCaptureSuccess
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import dagger.hilt.android.AndroidEntryPoint
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Captures a check through the capture SDK: the camera's frame goes to the SDK's check presenter,
 * which keeps the check it finds. Started on a side ("front" or "back" in checkSide; the deposit in
 * depositId), it takes the front and then the back, or the back alone (with a front taken and not yet
 * sent; else it takes the front first), keeps each side's frame and check in [CapturedImages] (the
 * front's until the check is sent), sends the check with the MICR line the SDK's check extraction reads to
 * its deposit (with itemId in the intent, as that check's new images) and finishes with RESULT_OK,
 * the deposit id and the check's id, its details shown in the host (over the deposit's summary for a
 * new check).
 */
@AndroidEntryPoint(ComponentActivity::class)
class CaptureActivity : Hilt_CaptureActivity(), CaptureController.Listener {
    @Inject
    lateinit var logManager: LogManager

    @Inject
    lateinit var depositsRepository: DepositsRepository

    @Inject
    lateinit var navigationManager: NavigationManager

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
        showSide(if (intent.getStringExtra("checkSide").equals("back", ignoreCase = true) && CapturedImages.secondImage.value != null) CheckSide.BACK else CheckSide.FRONT)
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
            upload()
        }
    }

    /**
     * Reads the check's MICR line through the capture SDK's check extraction, then sends it with the
     * check's sides; where the extraction fails, the check goes without one and the failure is logged.
     */
    private fun upload() {
        val extractor = Injector.getInjector(this).checkExtractor()
        extractor.setListener { response, error ->
            if (error != null) logManager.logError("CaptureActivity", "MICR: ${error.message()}")
            upload(response?.check?.micr?.getObject() as? String ?: "")
        }
        extractor.extract(CapturedImages.secondImage.value!!, CapturedImages.fourthImage.value!!)
    }

    /**
     * Sends the check's sides (JPEG, Base64) with its MICR line; a failed upload is told and a new
     * shot of the back sends it again.
     */
    private fun upload(micr: String) {
        val depositId = intent.getStringExtra("depositId")!!.toInt()
        val itemId = intent.getStringExtra("itemId")?.toIntOrNull()
        val scan = ScanItem(micr, jpeg(CapturedImages.secondImage.value!!), jpeg(CapturedImages.fourthImage.value!!))
        lifecycleScope.launch {
            try {
                val checkId = depositsRepository.uploadCheck(depositId, itemId, scan)
                CapturedImages.firstImage.value = null
                CapturedImages.secondImage.value = null
                if (itemId == null) navigationManager.navigate("DepositSummaryScreen/$depositId")
                navigationManager.navigate(CheckDetailsScreen.route(depositId, checkId)) {
                    if (itemId != null) popUpTo(CheckDetailsScreen.route()) { inclusive = true }
                }
                setResult(RESULT_OK, Intent().putExtra("depositId", depositId.toString()).putExtra("itemId", checkId.toString()))
                finish()
            } catch (e: Exception) {
                logManager.logError("CaptureActivity", "upload: ${e.message}", e)
                message.value = R.string.capture_upload_failed
            }
        }
    }

    private fun jpeg(image: Image): String = ByteArrayOutputStream().use { out ->
        image.imageBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out)
        android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP)
    }
}
