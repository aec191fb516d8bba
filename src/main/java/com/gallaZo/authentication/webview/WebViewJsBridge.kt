package com.gallazo.authentication.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.mobiletoken.TokenManager
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class WebViewJsBridge (
    val webView: WebView,
    val model: VanMoWebViewModel,
    private val logManager: LogManager,
    private val rsaTokenManager: TokenManager,
    private val inAuthTask: InAuthTask,
){
    private val webViewTag = webView.tag.toString()
    val TAG = WebViewJsBridge::class.java.simpleName
    private val scope = model.scope
    val jsonParser = model.moshi
    private val transmitManager = model.transmitManager

    private fun handlePsd2Action(json: String) {
        val adapter = jsonParser.adapter(StepUpTransaction::class.java)
        val stepUpTransaction = adapter.fromJson(json)!!
        val url = buildAfterTokenUrl(stepUpTransaction.transactionId)
        logManager.logDebug(TAG, "executePsd2Action: $url")
        model.setLastUrl(url)
    }

    @JavascriptInterface
    fun availableFeatures(jsonPayload: String) {
        logManager.logVerbose(TAG, "availableFeatures $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "availableFeatures"))
        try {
            val adapter = jsonParser.adapter(BridgePayload::class.java)
            val data = adapter.fromJson(jsonPayload)!!
            val features = AvailableFeatures(softToken = rsaTokenManager.hasToken())
            val resultJson = jsonParser.adapter(AvailableFeatures::class.java).toJson(features)
            runJs(data.callback(resultJson))
        } catch (e:Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun availableNewWindows(jsonPayload: String) {
        logManager.logDebug(TAG, "availableNewWindows: $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "availableNewWindows"))
        try {
            val adapter = jsonParser.adapter(BridgePayload::class.java)
            val data = adapter.fromJson(jsonPayload)!!
            runJs(data.callback(model.getRemainingPageSlots().toString()))
        } catch (e:Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    fun runJs(jsScript: String) {
        scope.launch(Dispatchers.Main) {
            logManager.logVerbose(TAG, "executeJs $jsScript")
            webView.evaluateJavascript(jsScript, null)
        }
    }

    @JavascriptInterface
    fun capturePhoto(jsonPayload: String) {
        logManager.logDebug(TAG, "capturePhoto: $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "capturePhoto"))
        scope.launch {
            try {
                model.capturePhotoDelegate.capturePhoto(
                    context = webView.context,
                    payload = jsonParser.adapter(CapturePhotoPayload::class.java).lenient().fromJson(jsonPayload)!!
                ).collect {
                    // The result is passed as a quoted JS string literal
                    webView.evaluateJavascript("javascript:${it.getString("CALLBACK")}(${JSONObject.quote(it.getString("RESULT_JSON"))})", null)
                }
            } catch (e: Exception) {
                logManager.logError(TAG, "capturePhoto", e)
                logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
            }
        }
    }

    @JavascriptInterface
    fun enableNativeBack(jsonPayload: String) {
        logManager.logDebug(TAG, "enableNativeBack: $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "enableNativeBack"))
        try {
            val adapter = jsonParser.adapter(EnableNativeBackPayload::class.java)
            val data = adapter.fromJson(jsonPayload)!!.data.firstOrNull()
            model.setHandleBackEnabled(webViewTag, data?.enable == "true")
        } catch (e:Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun execute(jsonPayload: String) {
        logManager.logDebug(TAG, "execute: $jsonPayload")
        try {
            val jsonObject = JSONObject(jsonPayload)

            when(val action = jsonObject.getString("action")) {
                // Legacy home actions that are no longer supported
                "svStart", "fingerPrintReset", "deviceEnrollments" -> {
                    logManager.logError(TAG, "$action should not be called after retiring legacy home")
                }
                "psd2" -> {
                    handlePsd2Action(jsonObject.get("data").toString())
                    logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "psd2"))
                }
                else -> logManager.logError(TAG, "action $action not yet implemented")
            }
        } catch (e:Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun getDeviceInfo(jsonPayload: String) {
        logManager.logDebug(TAG, "getDeviceInfo: $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "getDeviceInfo"))
        try {
            val adapter = jsonParser.adapter(BridgePayload::class.java)
            val data = adapter.fromJson(jsonPayload)!!
            scope.launch(Dispatchers.Main) {
                webView.evaluateJavascript(data.callback(model.deviceInfo), null)
            }
        } catch (e:Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun getDevicePrint(jsonPayload: String) {
        logManager.logDebug(TAG, "getDevicePrint() called with: jsonPayload = $jsonPayload")
        scope.launch {
            try {
                val adapter = jsonParser.adapter(BridgePayload::class.java)
                val data = adapter.fromJson(jsonPayload) ?: return@launch
                webView.evaluateJavascript(data.callback(inAuthTask.getDeviceData()), null)
            } catch (e: Exception) {
                logManager.logError(TAG, null, e)
                logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
            }
        }
    }

    @JavascriptInterface
    fun getSoftToken(jsonPayload: String) {
        logManager.logVerbose(TAG, "getSoftToken $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "getSoftToken"))
        try {
            val adapter = jsonParser.adapter(BridgePayload::class.java)
            val data = adapter.fromJson(jsonPayload)!!
            val tokenString = rsaTokenManager.getCurrentOtp()?.otp ?: ""
            runJs(data.callback(tokenString))
        } catch (e:Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun isSoftTokenEnabled(jsonPayload: String) {
        logManager.logDebug(TAG, "isSoftTokenEnabled: $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "isSoftTokenEnabled"))
        try {
            val adapter = jsonParser.adapter(BridgePayload::class.java)
            val data = adapter.fromJson(jsonPayload)!!
            val nickname = rsaTokenManager.nickname
            val result = if (nickname != null) {
                logManager.logDebug("USER NICKNAME",nickname)
                if (nickname.equals(data.data, ignoreCase = true)) "userEnabled" else "userMismatch"
            } else {
                "noSoftToken"
            }
            runJs(data.callback(result))
        } catch (e:Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun openNewWindow(jsonPayload: String) {
        logManager.logDebug(TAG, "openNewWindow: $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "openNewWindow"))
        try {
            val json = JSONObject(jsonPayload).getJSONArray("data").get(0).toString()
            jsonParser.adapter(BrowserData::class.java).lenient().fromJson(json)?.let {
                model.addPage(it.url)
            }
        } catch (e: Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun openUrlInBrowser(jsonPayload: String) {
        logManager.logDebug(TAG, "openUrlInBrowser: $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "openUrlInBrowser"))
        try {
            val json = JSONObject(jsonPayload).getJSONArray("data").get(0).toString()
            jsonParser.adapter(BrowserData::class.java).lenient().fromJson(json)?.let {
                model.openUrl(webView.context, it.url)
            }
        } catch (e: Exception) {
            logManager.logError("WebView", "openUrlInBrowser", e)
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun printCurrentWindow() {
        logManager.logDebug(TAG, "printCurrentWindow: ")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "printCurrentWindow"))
        try {
            scope.launch(Dispatchers.Main) {
                val context = webView.context
                val jobName = context.applicationContext.applicationInfo.loadLabel(context.packageManager).toString()
                val printManager = context.getSystemService(android.print.PrintManager::class.java)
                printManager?.print(jobName,
                    webView.createPrintDocumentAdapter(jobName),
                    android.print.PrintAttributes.Builder().build())
            }
        } catch (e:Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    @JavascriptInterface
    fun showNativeBack(jsonPayload: String) {
        logManager.logDebug(TAG, "showNativeBack: $jsonPayload")
        logManager.logEvent("LegacyWebviewJSBridge", mapOf("source" to "showNativeBack"))
        try {
            val adapter = jsonParser.adapter(ShowNativeBackPayload::class.java)
            val data = adapter.fromJson(jsonPayload)!!.data.firstOrNull()
            model.setOverrideShowTabs(data?.show == "true")
        } catch (e: Exception) {
            logManager.logEvent("LegacyWebviewJSBridgeError", mapOf("errorMsg" to (e.message ?: "")))
        }
    }

    companion object {
        fun buildAfterTokenUrl(transactionId: String) =
            "${ServiceUrls.PortalUrls.baseUrl}/l1TokenAuth/afterToken?transactionId=$transactionId"
    }
}
