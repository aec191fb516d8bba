/*
 * Stores four composable lambdas, each rendering fixed label text with its own test tag. Screens
 * can pass them in as slot content, and UI tests can find each label by tag instead of by its
 * displayed text.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

// Field labels shown on the service request screen, each tagged for UI tests.
internal object ServiceRequestComposables {

    val serviceLabelContent: @Composable () -> Unit = {
        Text("Service", Modifier.testTag("serviceRequest_selectServiceLabel"))
    }

    val phoneLabelContent: @Composable () -> Unit = {
        Text("Select Phone", Modifier.testTag("serviceRequest_selectPhoneNumberLabel"))
    }

    val supportTypeLabelContent: @Composable () -> Unit = {
        Text("Support type", Modifier.testTag("serviceRequest_selectSupportTypeLabel"))
    }

    /**
     * This tag ends in "_text" rather than "Label" like the other three, so tests must use this
     * exact string to find it.
     */
    val descriptionContent: @Composable () -> Unit = {
        Text("Description", Modifier.testTag("serviceRequest_description_text"))
    }
}
