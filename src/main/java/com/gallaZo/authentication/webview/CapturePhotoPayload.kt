/*
 * A capture request holding an action, a callback name, a user and a nested Data of capture
 * options.
 */
package com.gallazo.authentication.webview

import androidx.annotation.Keep

@Keep
data class CapturePhotoPayload(
    val action: String,
    val resultCallback: String,
    val user:String,
    val data: Data
) {
    /**
     * No option has a default, so every field must be given when a Data is built.
     */
    @Keep
    data class Data(
        val captureType: String,
        val sourceType : String,
        val multipleCapture : Boolean,
        val extraction: Boolean,
        val multiplePage : Boolean,
        val showPreview : Boolean,
        val maxCaptures : Int,
        val maxCapturesExceededMsg: String,
    )
}
