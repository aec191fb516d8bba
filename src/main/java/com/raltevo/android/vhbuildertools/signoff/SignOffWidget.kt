/*
 * Renders a width-capped "Sign off" button. When the view model's visibility flag is true, it also
 * renders the confirmation dialog. Pressing the button sets the flag to true. The dialog's answers
 * clear the flag through the same view model, which removes the dialog on the next recomposition.
 */
package com.raltevo.android.vhbuildertools.signoff

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.navigation.tertiaryButton
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane

internal class SignOffWidget : Widget {

    override val contentKey = ControlPlane.ContentKey.SignOff

    @Composable
    override fun Content(modifier: Modifier) {
        val viewModel = hiltViewModel<SignOffViewModel>()

        // collectAsState recomposes this content whenever the flag changes, so the dialog appears
        // and disappears with it.
        if (isDialogShown(viewModel.dialogVisible.collectAsState())) {
            SignOffAlertDialog()
        }

        // The button is padded by 16dp and fills the available width, up to 328dp.
        tertiaryButton(
            buttonText = "Sign off",
            buttonTestTag = com.raltevo.android.vhbuildertools.signoff.tag,
            modifier = Modifier
                .padding(16.dp)
                .sizeIn(maxWidth = 328.dp)
                .fillMaxWidth(),
            onClick = {
                showSignOffDialog(viewModel)
            })
    }

    private fun isDialogShown(dialogVisible: State<Boolean>) = dialogVisible.value

    private fun showSignOffDialog(viewModel: SignOffViewModel) {
        // This only sets the flag to true; the dialog itself appears on the next recomposition.
        viewModel.setDialogVisible(true)
    }
}
