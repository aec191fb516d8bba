/*
 * Shows a web page in a box, with a progress indicator drawn over it while the page loads. The
 * view model builds the page state and the client, and configures the WebView once it is created.
 * A one-time effect passes each non-blank URL from the view model's lastUrl flow to the navigator,
 * so the view model can steer navigation after the first load.
 */
package com.raltevo.android.vhbuildertools.webview

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.raltevo.android.vhbuildertools.navigation.WfProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.WFWebView
import com.google.accompanist.web.LoadingState as LoadingProgress
import com.raltevo.android.vhbuildertools.s8.rememberWebViewNavigator
import com.gallazo.authentication.webview.VanMoWebViewModel

@Composable
fun VanMoWebViewWithProgress(
    url: String,
    modifier: Modifier = Modifier,
    useLinearIndicator: Boolean = true,
    isForStepUp: Boolean = false,
) {
	// Stops here when no owner is present, because the Hilt view model below is scoped to that
	// owner.
	val viewModelStoreOwner = LocalViewModelStoreOwner.current
		?: throw IllegalStateException(
			"No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
		)

	val viewModel = hiltViewModel<VanMoWebViewModel>(viewModelStoreOwner)

	// The state is kept across recompositions, and remember has no key, so a different url passed
	// later does not build new state.
	val webViewState = remember {
		Log.v("WebView", "url = $url")
		viewModel.createWebViewState(url)
	}
	val loadingProgress = webViewState.loadingState
	val navigator = rememberWebViewNavigator()

	// The key is constant, so this runs once while in composition, and the step-up flag is set
	// before collection begins.
	LaunchedEffect(true) {
		// Pass the step-up flag to the view model
		viewModel.setStepUp(isForStepUp)
		// Load every non-blank URL the view model emits
        viewModel.lastUrl.collect(UrlCollector(navigator))
    }

	Box(modifier = modifier, contentAlignment = Alignment.Center) {
		WFWebView(
			state = webViewState,
			modifier = Modifier
				.testTag("WebView0")
				.fillMaxSize(),
			navigator = navigator,
			onCreated = { webView ->
				viewModel.configureWebView(
					wv = webView
				)
			},
			client = remember {
				viewModel.createClient()
			}
		)

		// Shown only while the state is Loading with progress below 1, so 0.4 shows it, while 1.0
		// or any non-loading state hides it.
		if (loadingProgress is LoadingProgress.Loading && loadingProgress.progress < 1f) {
			if (useLinearIndicator) {
				LinearProgressIndicator()
			} else {
				WfProgressSpinner()
			}
		}
	}
}
