package com.raltevo.android.vhbuildertools.webview

import android.content.Context
import android.os.Bundle
import com.raltevo.android.vhbuildertools.flow.Flow2
import com.gallazo.authentication.webview.CapturePhotoPayload

/**
 * Takes the photos a web page asks for through the bridge's capturePhoto; each result Bundle holds
 * the page's "CALLBACK" function name and the "RESULT_JSON" it is called with.
 */
interface CapturePhotoHandler {
    fun capturePhoto(context: Context, payload: CapturePhotoPayload): Flow2<Bundle>
}
