/*
 * Holds a list of entries, each carrying show as a string, not a Boolean.
 */
package com.gallazo.authentication.webview

import androidx.annotation.Keep

@Keep
data class ShowNativeBackPayload(val data:List<Data>) {
    @Keep
    data class Data(val show:String)
}
