/*
 * Collects strings from a flow and has the navigator load each one, dropping blank or
 * whitespace-only values.
 */
package com.raltevo.android.vhbuildertools.webview

import com.raltevo.android.vhbuildertools.s8.WebViewNavigator
import kotlinx.coroutines.flow.FlowCollector

internal class UrlCollector(private val navigator: WebViewNavigator) : FlowCollector<String> {
	override suspend fun emit(value: String) {
		if (value.isNotBlank()) {
			navigator.loadUrl(value, emptyMap())
		}
	}
}
