/*
 * Holds an action, a callback function name and optional data, and builds the reply script.
 */
package com.gallazo.authentication.webview

import androidx.annotation.Keep

@Keep
data class BridgePayload(val action:String,val resultCallback:String,val data:String = "") {
    /**
     * Backslashes are escaped first, so the backslashes added by later escapes aren't doubled;
     * with resultCallback cb, it's becomes javascript:cb('it\'s').
     */
    fun callback(arg:String):String = "javascript:$resultCallback('${arg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")}')"
}
