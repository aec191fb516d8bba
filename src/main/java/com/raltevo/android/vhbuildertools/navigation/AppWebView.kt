package com.raltevo.android.vhbuildertools.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import com.raltevo.android.vhbuildertools.runtime.Composer
import com.raltevo.android.vhbuildertools.runtime.isTraceInProgress
import com.raltevo.android.vhbuildertools.runtime.traceEventEnd
import com.raltevo.android.vhbuildertools.runtime.traceEventStart
import com.raltevo.android.vhbuildertools.runtime.updateChangedFlags
import com.raltevo.android.vhbuildertools.ui.Modifier
import com.raltevo.android.vhbuildertools.webview.BaseChromeClient
import com.raltevo.android.vhbuildertools.webview.BaseWebViewClient
import com.raltevo.android.vhbuildertools.webview.ServiceUpdateHtmlContent
import com.raltevo.android.vhbuildertools.webview.WebViewContent
import com.raltevo.android.vhbuildertools.webview.WebViewController
import com.raltevo.android.vhbuildertools.webview.rememberWebViewController

private var webViewFactory: ((Context) -> WebView)? = null

@SuppressLint("JavascriptInterface")
fun AppWebView(
    state: ServiceUpdateHtmlContent,
    modifier: Modifier?,
    enabled: Boolean,
    client: WebViewController?,
    initWebView: (WebView) -> Unit,
    onDispose: ((WebView) -> Unit)?,
    chromeClient: BaseChromeClient?,
    webViewClient: BaseWebViewClient?,
    factory: ((Context) -> WebView)?,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    // Change flags of the parameters, refined against the restart composer.
    var dirty = changed
    // The restart group must be closed by endRestartGroup at the end on every path. Its key is
    // also the trace key.
    val restartComposer = composer.startRestartGroup(-123727663)
    // Each parameter has its own field in dirty. The masks are 6 for state, 0x30 for modifier,
    // 0x180 for enabled, 0xc00 for client, 0x6000 for initWebView, 0x30000 for onDispose, 0x180000
    // for chromeClient and 0xc00000 for webViewClient. A defaulted parameter sets both bits of its
    // field. Otherwise the composer is asked only when the caller left that field at zero.
    if ((defaults and 1) != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (restartComposer.changed(state)) 4 else 2) or changed
    }
    val modifierDefault = defaults and 2
    var currentModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or if (restartComposer.changed(modifier)) 32 else 16
    }
    val enabledDefault = defaults and 4
    var currentEnabled = enabled
    if (enabledDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or if (restartComposer.changedBoolean(enabled)) 256 else 128
    }
    var currentClient = client
    if ((changed and 0xc00) == 0) {
        // Client, chromeClient and webViewClient are recorded as unchanged when defaulted. Their
        // fields are cleared later, once the defaults are resolved.
        dirty = dirty or if ((defaults and 8) == 0 && restartComposer.changed(client)) 2048 else 1024
    }
    if ((defaults and 0x10) != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or if (restartComposer.changedInstance(initWebView)) 16384 else 8192
    }
    val onDisposeDefault = defaults and 0x20
    var currentOnDispose = onDispose
    if (onDisposeDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or if (restartComposer.changedInstance(onDispose)) 131072 else 65536
    }
    var currentChromeClient = chromeClient
    if ((changed and 0x180000) == 0) {
        dirty = dirty or if ((defaults and 0x40) == 0 && restartComposer.changedInstance(chromeClient)) 1048576 else 524288
    }
    var currentWebViewClient = webViewClient
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or if ((defaults and 0x80) == 0 && restartComposer.changedInstance(webViewClient)) 8388608 else 4194304
    }
    var currentFactory: ((Context) -> WebView)?
    if ((dirty and 0x492493) == 4793490 && restartComposer.skipping) {
        restartComposer.skipToGroupEnd()
        currentFactory = factory
    } else {
        restartComposer.startDefaults()
        // Bit 0 of changed marks a restart call. While the remembered defaults are still valid,
        // they are kept instead of being recomputed, and the fields of the defaulted client,
        // chromeClient and webViewClient are cleared.
        if ((changed and 1) != 0 && !restartComposer.defaultsInvalid) {
            restartComposer.skipToGroupEnd()
            if ((defaults and 8) != 0) {
                dirty = dirty and 0x1c00.inv()
            }
            if ((defaults and 0x40) != 0) {
                dirty = dirty and 0x380000.inv()
            }
            if ((defaults and 0x80) != 0) {
                dirty = dirty and 0x1c00000.inv()
            }
            currentFactory = factory
        } else {
            if (modifierDefault != 0) {
                currentModifier = Modifier
            }
            if (enabledDefault != 0) {
                currentEnabled = true
            }
            if ((defaults and 8) != 0) {
                // Without a client, a controller is obtained from rememberWebViewController.
                currentClient = rememberWebViewController(null, restartComposer, 0, 1)
                dirty = dirty and 0x1c00.inv()
            }
            if (onDisposeDefault != 0) {
                // Composer.Empty means nothing has been remembered yet. The default is therefore
                // created once and reused on later compositions. Each replace group is closed
                // before the next one opens, so each default gets its own slot.
                restartComposer.startReplaceGroup(1849434622)
                var value = restartComposer.rememberedValue()
                if (value === Composer.Empty) {
                    value = { view: WebView -> configureWebView(view) }
                    restartComposer.updateRememberedValue(value)
                }
                currentOnDispose = value as (WebView) -> Unit
                restartComposer.endReplaceGroup()
            }
            if ((defaults and 0x40) != 0) {
                restartComposer.startReplaceGroup(1849434622)
                var value = restartComposer.rememberedValue()
                if (value === Composer.Empty) {
                    value = BaseChromeClient()
                    restartComposer.updateRememberedValue(value)
                }
                currentChromeClient = value as BaseChromeClient
                restartComposer.endReplaceGroup()
                dirty = dirty and 0x380000.inv()
            }
            if ((defaults and 0x80) != 0) {
                restartComposer.startReplaceGroup(1849434622)
                var value = restartComposer.rememberedValue()
                if (value === Composer.Empty) {
                    value = BaseWebViewClient()
                    restartComposer.updateRememberedValue(value)
                }
                currentWebViewClient = value as BaseWebViewClient
                restartComposer.endReplaceGroup()
                dirty = dirty and 0x1c00000.inv()
            }
            // Defaults bit 0x100 forces a null factory whatever was passed.
            currentFactory = if ((defaults and 0x100) != 0) null else factory
        }
        restartComposer.endDefaults()
        if (isTraceInProgress()) {
            traceEventStart(-123727663, dirty, -1, "com.gallazo.library.components.WFWebView (WFWebView.kt:31)")
        }
        // The mask 0x1fffffe drops bit 0 and every bit above the eight parameter fields before the
        // flags are passed on.
        WebViewContent(
            state,
            currentModifier,
            currentEnabled,
            currentClient,
            initWebView,
            currentOnDispose,
            currentChromeClient,
            currentWebViewClient,
            webViewFactory,
            restartComposer,
            0x1fffffe and dirty,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    // The restart lambda calls this function again with the resolved values and with bit 0 set in
    // changed, so the next run takes the branch that keeps the previous defaults.
    restartComposer.endRestartGroup()?.updateScope { nextComposer: Composer, _: Int ->
        AppWebView(
            state,
            currentModifier,
            currentEnabled,
            currentClient,
            initWebView,
            currentOnDispose,
            currentChromeClient,
            currentWebViewClient,
            currentFactory,
            nextComposer,
            updateChangedFlags(changed or 1),
            defaults
        )
    }
}

private fun configureWebView(it: WebView) {
}
