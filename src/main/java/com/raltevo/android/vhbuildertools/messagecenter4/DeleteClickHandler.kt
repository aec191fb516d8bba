/*
 * Handles a tap on delete: it first reports a "delete" interaction for the ServiceUpdateDetails
 * screen, then sets the shared flag that opens the delete confirmation dialog.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.runtime.MutableState
import com.raltevo.android.vhbuildertools.alerts.ServiceUpdateDetailViewModel

class DeleteClickHandler(
        private val viewModel: ServiceUpdateDetailViewModel,
        private val showDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.trackScreenInteraction(
                screenType = "ServiceUpdateDetails",
                interactionType = "delete",
        )
        showDialog.value = true
    }
}
