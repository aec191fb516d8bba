/*
 * Drives the outage details bottom sheet from the shared HomeViewModel: outageActiveFlow triggers
 * openDetails, and detailsVisibleFlow decides whether the sheet is shown.
 */
package com.raltevo.android.vhbuildertools.serviceoutages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.navigation.ModalBottomSheet
import com.raltevo.android.vhbuildertools.widget.viewModelStoreOwner

@Composable
fun OutageBottomSheetIfNeeded() {
    val owner = viewModelStoreOwner.current
    val viewModel: HomeViewModel = hiltViewModel(owner)
    val isBannerVisible by viewModel.outageActiveFlow.collectAsState()
    val isDetailsVisible by viewModel.detailsVisibleFlow.collectAsState()
    // An active outage opens the details sheet
    if (isBannerVisible){
        // This runs on every composition pass while the value stays true, not just once.
        viewModel.openDetails()
    }

    if (isDetailsVisible) {
        ModalBottomSheet(
            onDismissRequest = { viewModel.hideDetails() },
            content = OutageSheetComposables.contentLambda
        )
    }
}
