/*
 * Turns an optional alert type and message pair into a non-dismissible banner in a lazy list item,
 * composed only after loading ends. The retry path runs from the banner button, through a
 * remembered click lambda, into launchRetry. That method starts a coroutine in the composition's
 * scope, which calls the refresh coordinator taken from a composition local.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.refreshManagerlocal as LocalRefreshManager
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.RefreshCoordinator
import com.gallazo.vanmo.transfers.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the feedback alert once loading is done; error alerts offer a retry
 * that refreshes all data.
 */
internal class FeedbackMessageItem(
    private val isLoading: Boolean,
    private val feedback: Pair<AlertType, String>?,
    private val horizontalPadding: Dp,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Both conditions must hold; while loading, or with null feedback, the item composes
        // nothing and the locals below are never read.
        if (!isLoading && feedback != null) {
            val refreshCoordinator = LocalRefreshManager.current
            // The scope is tied to this item's composition, so a retry that is still running is
            // cancelled when the item leaves the composition.
            val coroutineScope = rememberCoroutineScope()

            Box(
                modifier = Modifier
                    .padding(horizontal = horizontalPadding),
                contentAlignment = Alignment.TopStart,
            ) {
                // The pair's first value is the alert type and its second the message text; only
                // ERROR alerts get a retry label, and every other type passes null as the button
                // text.
                AlertBanner(
                    alertType = feedback.first,
                    message = feedback.second,
                    isDismissible = false,
                    testTag = stringResource(R.string.test_tag_pending_transfers_feedback, LocalTestTagPrefix.current),
                    buttonText = if (feedback.first == AlertType.ERROR) stringResource(
                        R.string.retry
                    ) else null,
                    expandOnButton = true,
                    onButtonClick = remember(coroutineScope, refreshCoordinator) {
                        {
                            // The click lambda is remembered with the scope and the coordinator as
                            // keys, so it is rebuilt only when one of them changes.
                            launchRetry(
                                coroutineScope,
                                refreshCoordinator
                            )
                        }
                    },
                )
            }
        }
    }

    /**
     * Returns at once; the refresh runs in the launched coroutine, and its outcome is not reported
     * back to the banner.
     */
    private fun launchRetry(
        coroutineScope: CoroutineScope,
        refreshCoordinator: RefreshCoordinator,
    ) {
        coroutineScope.launch {
            refreshCoordinator.refreshAll()
        }
    }
}
