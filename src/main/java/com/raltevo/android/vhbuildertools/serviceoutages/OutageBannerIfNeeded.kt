/*
 * Shows an error-style outage banner while the shared HomeViewModel's bannerVisibleFlow is true,
 * and a tap on it calls openDetails. OutagesSetupBanner wraps AlertBanner in a Box that takes the
 * caller's modifier, which carries the padding and the click handler.
 */
package com.raltevo.android.vhbuildertools.serviceoutages

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.widget.viewModelStoreOwner

@Composable
fun OutageBannerIfNeeded() {
    // When OutageBottomSheetIfNeeded reads the same owner, both get one HomeViewModel, so the
    // sheet reads the state this click changes.
    val owner = viewModelStoreOwner.current
    val viewModel: HomeViewModel = hiltViewModel(owner)
    val bannerVisible by viewModel.bannerVisibleFlow.collectAsState()
    if (bannerVisible) {
        // Large screens get more space above the banner
        val isTablet = LocalConfiguration.current.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
        Column {
            // The gap above the banner is this spacer plus the 12dp top padding below: 20dp
            // normally, 24dp on large screens.
            Spacer(modifier = Modifier.height(if (isTablet) 12.dp else 8.dp))
            OutagesSetupBanner(
                type = AlertType.ERROR,
                message = "Important Updates",
                onDismiss = {},
                modifier = Modifier
                    .padding(top = 12.dp)
                    .clickable { viewModel.openDetails() }
            )
        }
    }
}

@Composable
fun OutagesSetupBanner(
    type: AlertType,
    message: String,
    onDismiss: () -> Unit,
    modifier: Modifier
) {
    // The click modifier sits on this Box, so the whole banner is tappable.
    Box(modifier = modifier) {
        AlertBanner(
            type = type,
            message = message,
            showIcon = false,
            testTag = "Home_outages_banner_text",
            onDismiss = onDismiss
        )
    }
}
