/*
 * Shows one inbox item's details and runs its delete flow. A local showDialog flag decides whether
 * the confirmation dialog is shown, and each button also reports to AlertDetailViewModel. If
 * alertDetails is null, the subject and received time are blank and the optional parts are left
 * out, but Delete is still shown.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.alert.InboxItem
import com.raltevo.android.vhbuildertools.alerts.AlertDetailViewModel
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog

/**
 * One alert's details: its subject with Delete (after a confirmation), when and from which service
 * it came, its detail lines and texts, and its related link.
 */
@Composable
internal fun AlertsDetailComposables(alertDetails: InboxItem?) {
    val viewModel = hiltViewModel<AlertDetailViewModel>()
    // Kept with remember, so the dialog stays open across recompositions until a dialog button
    // resets the flag.
    val showDialog = remember { mutableStateOf(false) }
    if (showDialog.value) {
        // Dismiss tells the view model before closing the dialog, while confirm closes the dialog
        // before it asks the view model to delete.
        ConfirmationDialog(
            title = "Delete message",
            message = "Are you sure you want to delete this message?",
            onDismissClick = {
                viewModel.hideDeleteDialog()
                showDialog.value = false
            },
            onConfirmClick = {
                showDialog.value = false
                viewModel.confirmDelete()
            },
        )
    }
    Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState()).testTag("messagecenter_alert_details")) {
        Row(Modifier.fillMaxWidth()) {
            // weight(1f) lets the subject take the spare width, which pushes Delete to the end of
            // the row.
            Text(alertDetails?.subject.orEmpty(), fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            TextButton(
                onClick = {
                    viewModel.onDeleteClicked()
                    showDialog.value = true
                },
                modifier = Modifier.testTag("messagecenter_alert_delete"),
            ) { Text("Delete") }
        }
        // Shown only when critical is exactly true; both false and null hide it.
        if (alertDetails?.critical == true) Text("Critical")
        Text("Received: ${alertDetails?.received.orEmpty()}")
        alertDetails?.service?.takeIf { it.isNotEmpty() }?.let { Text("Service: $it") }
        HorizontalDivider(Modifier.padding(vertical = 16.dp))
        // Each detail entry is shown as "key: value", with a missing side left blank, so a null
        // key with value "5" shows ": 5".
        alertDetails?.alertDetails?.let { details ->
            details.details?.forEach { Text("${it.key.orEmpty()}: ${it.value.orEmpty()}") }
            // Nulls are dropped, then empty strings, so a description "A" with null notes and
            // empty verbiage shows only "A".
            listOfNotNull(details.serviceDescription, details.serviceNotes, details.serviceVerbage)
                .filter { it.isNotEmpty() }
                .forEach { Text(it, Modifier.padding(top = 8.dp)) }
        }
        alertDetails?.link?.relatedUrl?.takeIf { it.isNotEmpty() }?.let { url ->
            TextButton(onClick = { viewModel.openRelatedLink(url) }) {
                // Uses the URL itself as the label when relatedLabelKey is null.
                Text(alertDetails.link.relatedLabelKey ?: url)
            }
        }
    }
}
