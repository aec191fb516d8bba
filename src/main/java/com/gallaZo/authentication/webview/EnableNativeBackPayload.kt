/*
 * Holds a list of entries, each carrying enable as a string, not a Boolean.
 */
package com.gallazo.authentication.webview

import androidx.annotation.Keep

@Keep
data class EnableNativeBackPayload(val data:List<Data>) {
    @Keep
    data class Data(val enable:String)
}
