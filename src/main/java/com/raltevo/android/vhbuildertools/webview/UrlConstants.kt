/*
 * Holds fixed URL fragments: one query parameter and two relative paths.
 */
package com.raltevo.android.vhbuildertools.webview

object UrlConstants {
	val targetParam = "target=browser"
	val signonPath = "ceom/signon/signonflow.do?dispatch=signon"
	val presentPath = "auth/login/present"
}
