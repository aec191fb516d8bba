/*
 * Shows up to four captured images in a two-by-two ConstraintLayout grid, front raw and back raw
 * on top and front and back processed below, with a drawable placeholder for any image that is
 * null. Over each raw image it draws the detected corner tetragon, scaled from bitmap pixels to
 * the drawn size. Four shared visibility flags let a tap isolate one image and a second tap
 * restore all four. A long press saves the matching image through saveImage, which writes a cache
 * file and then copies it into the shared Downloads collection. A back press clears the static
 * CaptureActivity.CapturedImages slots, disables its own handler and re-sends the back press one
 * frame later.
 */
package com.raltevo.android.vhbuildertools.capture

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.Path
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon
import com.cyvaren.kmc.ken.engines.data.Image
import com.gallazo.vanmo.deposits.R
import com.gallazo.vanmo.deposits.screens.CaptureActivity
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch
import okio.buffer
import okio.sink
import okio.source
import java.io.File

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EngineeringContent(
    modifier: Modifier = Modifier,
    frontRawImage: Image? = null,
    backRawImage: Image? = null,
    frontImage: Image? = null,
    backImage: Image? = null
) {
    val context = LocalContext.current
    val outlineColor = Color(0xFF7ED321)
    val tetragonWelcome: BoundingTetragon
    val imageWelcome : Painter
    if (frontRawImage != null) {
        // remember is keyed on the Image instance, so the bitmap is converted to a painter again
        // only when a different Image is passed, not on every recomposition.
        imageWelcome = remember(frontRawImage) {
            BitmapPainter((frontRawImage).getImageBitmap().asImageBitmap())
        }
        // The corners are in bitmap pixel coordinates and are scaled at draw time. With the
        // placeholder, a default-constructed BoundingTetragon is drawn at scale 1.
        tetragonWelcome = frontRawImage.imageQuickAnalysisFeedBack.tetragonCorners
    } else {
        // painterResource is only reached when the raw image is null, so the outline drawn over
        // the placeholder comes from the default tetragon set below.
        imageWelcome = painterResource(id = R.drawable.mobile_deposit_ftue_welcome)
        tetragonWelcome = BoundingTetragon()
    }
    val imageFront: Painter
    if (frontImage != null) {
        imageFront = remember(frontImage) {
            BitmapPainter((frontImage).getImageBitmap().asImageBitmap())
        }
    } else {
        imageFront = painterResource(id = R.drawable.mobile_deposit_ftue1)
    }
    val imageSecond: Painter
    val tetragonSecond: BoundingTetragon
    if (backRawImage != null) {
        imageSecond = remember(backRawImage) {
            BitmapPainter((backRawImage).getImageBitmap().asImageBitmap())
        }
        // The same scheme as the front raw image: corners come from the quick analysis and are
        // scaled later by backRawImage's own bitmap size.
        tetragonSecond = backRawImage.imageQuickAnalysisFeedBack.tetragonCorners
    } else {
        imageSecond = painterResource(id = R.drawable.mobile_deposit_ftue2)
        tetragonSecond = BoundingTetragon()
    }
    val imageBack: Painter
    if (backImage != null) {
        imageBack = remember(backImage) {
            BitmapPainter((backImage).getImageBitmap().asImageBitmap())
        }
    } else {
        imageBack = painterResource(id = R.drawable.mobile_deposit_ftue3)
    }

    val scope = rememberCoroutineScope()

    val onBackPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current

    // This flag enables the BackHandler. It starts true so the first back press is intercepted,
    // and it is set false before the press is re-sent.
    val showProgressDialog = remember { mutableStateOf(true) }
    fun clearProgressDialogState(flag: Boolean) {
        showProgressDialog.value = flag
    }
    fun getProgressDialogState(): Boolean {
        return showProgressDialog.value
    }
    // The handler releases every captured bitmap before dropping the references, so each Image
    // still exists when imageClearBitmap runs.
    BackHandler(enabled = getProgressDialogState()) {
        CaptureActivity.CapturedImages.fourthImage.value?.imageClearBitmap()
        CaptureActivity.CapturedImages.thirdImage.value?.imageClearBitmap()
        CaptureActivity.CapturedImages.secondImage.value?.imageClearBitmap()
        CaptureActivity.CapturedImages.firstImage.value?.imageClearBitmap()
        // The shared slots are nulled after their bitmaps are cleared, so no later screen reads an
        // Image whose bitmap is gone.
        CaptureActivity.CapturedImages.fourthImage.value = null
        CaptureActivity.CapturedImages.thirdImage.value = null
        CaptureActivity.CapturedImages.secondImage.value = null
        CaptureActivity.CapturedImages.firstImage.value = null
        // Disabling the handler triggers a recomposition with BackHandler off. Without it, the
        // re-sent onBackPressed would come back into this block.
        clearProgressDialogState(false)
        scope.launch {
            // Wait a frame so the disabled handler does not catch this back press.
            awaitFrame()

            // If no dispatcher owner is present, the safe calls make this a no-op and the screen
            // stays open with the images already cleared.
            onBackPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    // These flags are shared by the toggle functions and the constrainAs blocks. All start true,
    // so all four images show at first.
    val showFrontRawImage = remember { mutableStateOf(true) }
    val showBackRawImage = remember { mutableStateOf(true) }
    val showFrontImage = remember { mutableStateOf(true) }
    val showBackImage = remember { mutableStateOf(true) }

    // Each save function does nothing when its image is null, so a long press on a placeholder
    // saves nothing. Raw images are saved as JPEG and processed images as TIFF, under fixed names
    // that are reused on every save.
    fun saveFrontRawImage() {
        if (frontRawImage != null) {
            saveImage(frontRawImage, "frontRawImage.jpeg", Image.ImageMimeType.MIMETYPE_JPEG, context)
        }
    }

    fun saveBackRawImage() {
        if (backRawImage != null) {
            saveImage(backRawImage, "backRawImage.jpeg", Image.ImageMimeType.MIMETYPE_JPEG, context)
        }
    }

    fun saveFrontImage() {
        if (frontImage != null) {
            saveImage(frontImage, "frontImage.tiff", Image.ImageMimeType.MIMETYPE_TIFF, context)
        }
    }

    fun saveBackImage() {
        if (backImage != null) {
            saveImage(backImage, "backImage.tiff", Image.ImageMimeType.MIMETYPE_TIFF, context)
        }
    }

    // Tapping an image while all are shown hides the other three; tapping again shows all.
    fun toggleFrontRawImage() {
        // Example: with all four shown, tapping the front raw image leaves only it visible. In any
        // other state, every flag is set true, so tapping the one remaining image restores the
        // grid.
        if (showFrontRawImage.value && showFrontImage.value && showBackRawImage.value && showBackImage.value) {
            showFrontImage.value = false
            showBackRawImage.value = false
            showBackImage.value = false
        } else {
            showFrontRawImage.value = true
            showFrontImage.value = true
            showBackRawImage.value = true
            showBackImage.value = true
        }
    }

    // Same rule as toggleFrontRawImage, but this image is the one kept visible.
    fun toggleFrontImage() {
        if (showFrontRawImage.value && showFrontImage.value && showBackRawImage.value && showBackImage.value) {
            showFrontRawImage.value = false
            showBackRawImage.value = false
            showBackImage.value = false
        } else {
            showFrontRawImage.value = true
            showFrontImage.value = true
            showBackRawImage.value = true
            showBackImage.value = true
        }
    }

    // Same rule, keeping the back raw image visible.
    fun toggleBackRawImage() {
        if (showFrontRawImage.value && showFrontImage.value && showBackRawImage.value && showBackImage.value) {
            showFrontRawImage.value = false
            showFrontImage.value = false
            showBackImage.value = false
        } else {
            showFrontRawImage.value = true
            showFrontImage.value = true
            showBackRawImage.value = true
            showBackImage.value = true
        }
    }

    // Same rule, keeping the back processed image visible.
    fun toggleBackImage() {
        if (showFrontRawImage.value && showFrontImage.value && showBackRawImage.value && showBackImage.value) {
            showFrontRawImage.value = false
            showFrontImage.value = false
            showBackRawImage.value = false
        } else {
            showFrontRawImage.value = true
            showFrontImage.value = true
            showBackRawImage.value = true
            showBackImage.value = true
        }
    }

    // Each image links to the parent on two sides and to its neighbours on the other two, which
    // forms the grid. Front raw sits top left, back raw top right, front processed bottom left and
    // back processed bottom right.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
    ) {
        // Here, second is the back raw image and back_image is the processed back image.
        val (welcome, front, second, back_image) = createRefs()

        androidx.compose.foundation.Image(
            painter = imageWelcome,
            contentDescription = null,
            modifier = Modifier
                .constrainAs(welcome) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    end.linkTo(second.start)
                    bottom.linkTo(front.top)
                    width = Dimension.wrapContent
                    height = Dimension.wrapContent
                    // Visibility is read from state inside constrainAs, so a toggle recomposes the
                    // layout with the hidden images set to Gone.
                    visibility = if (showFrontRawImage.value) Visibility.Visible else Visibility.Gone
                }
                .combinedClickable(
                    onLongClick = { saveFrontRawImage() },
                    onClick = { toggleFrontRawImage() }
                )
                .drawWithContent {
                    drawContent()
                    // Scale the detected corners from bitmap pixels to the drawn size.
                    val scaleX = if (frontRawImage != null) size.width / frontRawImage.imageBitmapWidth.toFloat() else 1f
                    val scaleY = if (frontRawImage != null) size.height / frontRawImage.imageBitmapHeight.toFloat() else 1f
                    val path = Path().apply {
                        // The path runs top-left, top-right, bottom-right, bottom-left and back to
                        // top-left, so the four corners are outlined in that order.
                        moveTo(tetragonWelcome.topLeft.x * scaleX, tetragonWelcome.topLeft.y * scaleY)
                        lineTo(tetragonWelcome.topRight.x * scaleX, tetragonWelcome.topRight.y * scaleY)
                        lineTo(tetragonWelcome.bottomRight.x * scaleX, tetragonWelcome.bottomRight.y * scaleY)
                        lineTo(tetragonWelcome.bottomLeft.x * scaleX, tetragonWelcome.bottomLeft.y * scaleY)
                        lineTo(tetragonWelcome.topLeft.x * scaleX, tetragonWelcome.topLeft.y * scaleY)
                        close()
                    }
                    // The outline is drawn after drawContent, so it lies on top of the image as a
                    // 10 px stroke.
                    drawPath(path, color = outlineColor, style = Stroke(width = 10f))
                },
            contentScale = ContentScale.Fit
        )
        androidx.compose.foundation.Image(
            painter = imageFront,
            contentDescription = null,
            modifier = Modifier
                .constrainAs(front) {
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(back_image.start)
                    top.linkTo(welcome.bottom)
                    width = Dimension.wrapContent
                    height = Dimension.wrapContent
                    visibility = if (showFrontImage.value) Visibility.Visible else Visibility.Gone
                }
                .combinedClickable(
                    onLongClick = { saveFrontImage() },
                    onClick = { toggleFrontImage() }
                ),
            contentScale = ContentScale.Fit
        )
        androidx.compose.foundation.Image(
            painter = imageSecond,
            contentDescription = null,
            modifier = Modifier
                .constrainAs(second) {
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    start.linkTo(welcome.end)
                    bottom.linkTo(back_image.top)
                    width = Dimension.wrapContent
                    height = Dimension.wrapContent
                    visibility = if (showBackRawImage.value) Visibility.Visible else Visibility.Gone
                }
                .combinedClickable(
                    onLongClick = { saveBackRawImage() },
                    onClick = { toggleBackRawImage() }
                )
                .drawWithContent {
                    drawContent()
                    // Scale the detected corners from bitmap pixels to the drawn size.
                    val scaleX = if (backRawImage != null) size.width / backRawImage.imageBitmapWidth.toFloat() else 1f
                    val scaleY = if (backRawImage != null) size.height / backRawImage.imageBitmapHeight.toFloat() else 1f
                    val path = Path().apply {
                        moveTo(tetragonSecond.topLeft.x * scaleX, tetragonSecond.topLeft.y * scaleY)
                        lineTo(tetragonSecond.topRight.x * scaleX, tetragonSecond.topRight.y * scaleY)
                        lineTo(tetragonSecond.bottomRight.x * scaleX, tetragonSecond.bottomRight.y * scaleY)
                        lineTo(tetragonSecond.bottomLeft.x * scaleX, tetragonSecond.bottomLeft.y * scaleY)
                        lineTo(tetragonSecond.topLeft.x * scaleX, tetragonSecond.topLeft.y * scaleY)
                        close()
                    }
                    drawPath(path, color = outlineColor, style = Stroke(width = 10f))
                },
            contentScale = ContentScale.Fit
        )
        androidx.compose.foundation.Image(
            painter = imageBack,
            contentDescription = null,
            modifier = Modifier
                .constrainAs(back_image) {
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(front.end)
                    top.linkTo(second.bottom)
                    width = Dimension.wrapContent
                    height = Dimension.wrapContent
                    visibility = if (showBackImage.value) Visibility.Visible else Visibility.Gone
                }
                .combinedClickable(
                    onLongClick = { saveBackImage() },
                    onClick = { toggleBackImage() }
                ),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * saveImage runs synchronously on the caller's thread, here a long-click handler, and ends with a
 * Toast. The MIME type and file path are set on the passed Image before imageWriteToFile, which
 * takes no arguments. Both values stay set on that Image afterwards.
 */
private fun saveImage(image: Image, filename: String, mimeType: Image.ImageMimeType, context: Context) {
    // Write the image to a temp file in the app's cache directory.
    image.imageMimeType = mimeType
    // The cache file takes the same name as the Downloads item, so saving the same image again
    // overwrites the earlier cache file.
    val file = File(context.cacheDir, filename)
    image.imageFilePath = file.path
    image.imageWriteToFile()

    val resolver = context.contentResolver
    // Get the content URI
    val downloadsCollection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    // Create a new item for the image.
    val imageDetails = ContentValues().apply {
        put(MediaStore.Downloads.DISPLAY_NAME, filename)
        // IS_PENDING 1 keeps the new item hidden from other apps while its bytes are written. It
        // is cleared at the end.
        put(MediaStore.Downloads.IS_PENDING, 1)
    }

    // If insert or openOutputStream returns null, the !! throws. The cache file is then left
    // behind and any inserted item stays pending.
    val imageUri = resolver.insert(downloadsCollection, imageDetails)!!
    val outputStream = resolver.openOutputStream(imageUri)!!
    // Nested use blocks close the file source, the buffered sink and the output stream in reverse
    // order. writeAll copies the whole cache file through the buffer.
    outputStream.use { output ->
        output.sink().buffer().use { bufferedSink ->
            file.source().use { fileSource -> bufferedSink.writeAll(fileSource) }
        }
    }

    // The cache copy is deleted only after the stream into MediaStore has been closed.
    file.delete()

    // Clearing the values first means the update changes only IS_PENDING and does not apply the
    // display name again.
    imageDetails.clear()
    imageDetails.put(MediaStore.Downloads.IS_PENDING, 0)
    resolver.update(imageUri, imageDetails, null, null)

    // The filename in the message matches the display name requested at insert.
    Toast.makeText(context, "$filename saved", Toast.LENGTH_SHORT).show()

}
