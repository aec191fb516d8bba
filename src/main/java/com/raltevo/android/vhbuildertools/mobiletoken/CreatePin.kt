/*
 * Builds a Compose screen where the user picks a PIN and types it again, driven entirely by a
 * MobileTokenUiState. CreatePin chooses a layout from the device configuration and places PinField
 * and ReenterPin, which read their text and error from model flows through collectAsState and send
 * each edit back through setCode and setOtp. Submitting, from the button or the Done key of the
 * second field, first clears focus and then calls model.refresh(). Both close buttons call
 * model.cancelTimer().
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.auth.ContentDescriptions
import com.raltevo.android.vhbuildertools.components.closeButton
import com.raltevo.android.vhbuildertools.components.closeButtonScoped
import com.raltevo.android.vhbuildertools.components.pinTextField
import com.raltevo.android.vhbuildertools.modifiers.accessibilityContainer
import com.raltevo.android.vhbuildertools.modifiers.accessibilityFocus
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.primaryButton
import com.raltevo.android.vhbuildertools.navigation.screenTitle
import com.gallazo.vanmo.authentication.R

@Composable
fun CreatePin(model: MobileTokenUiState) {

    // LocalConfiguration is read during composition, so a rotation recomposes the screen and both
    // layout checks are evaluated again.
    val configuration = LocalConfiguration.current
    val isLandscape =
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // True for the large and xlarge screen-size buckets, so "compact landscape" below means
    // landscape on a screen smaller than large.
    val isScreenWidthLarge =
        configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    // This is a FocusManager. Submitting clears focus so neither PIN field stays focused.
    val keyboardController = LocalFocusManager.current

    // verticalScroll lets the form scroll when it is taller than the screen, such as in landscape.
    // The padding comes after the scroll modifier, so it sits inside the scrolled content.
    Column(
        modifier = Modifier.accessibilityContainer().fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Header with close button
        if (isLandscape && !isScreenWidthLarge) {
            // In compact landscape the title and close button share one row to save height, and
            // the weighted Spacer pushes the button to the far end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                screenTitle("Create PIN")
                Spacer(modifier = Modifier.weight(1f))
                closeButtonScoped(
                    contentDescription = ContentDescriptions.closeButton()
                ) {
                    model.cancelTimer()
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        } else {

            // In every other case the close button sits on its own line above the title.
            closeButton(contentDescription = ContentDescriptions.closeButton()) {
                // Handle close action
                model.cancelTimer()
            }
            Spacer(modifier = Modifier.height(24.dp))

            screenTitle("Create PIN")

            Spacer(modifier = Modifier.height(24.dp))
        }
       // With showCloseIcon false the reminder cannot be dismissed and stays above the fields.
       AlertBanner(
           alertType = AlertType.INFO,
           message = "Make sure you remember your PIN. You will need it to access your services.",
           showCloseIcon = false
       )

        Spacer(modifier = Modifier.height(24.dp))

        // Description text
        Text(
            text = "Create a PIN to use with your mobile token.",
            fontWeight = FontWeight.Normal,
            fontSize = 17.sp
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Compact landscape screens show both PIN fields side by side
        if (isLandscape && !isScreenWidthLarge) {
            Row {
                PinField(
                    modifier = Modifier.weight(1f),
                    model = model
                )
                Spacer(modifier = Modifier.width(24.dp))
                ReenterPin(modifier = Modifier.weight(1f),model = model)
            }
        } else {
            PinField(
                modifier = Modifier.fillMaxWidth(),
                model = model
            )
            Spacer(modifier = Modifier.height(24.dp))
            ReenterPin(modifier = Modifier.fillMaxWidth()
                ,model = model)
        }
        Spacer(modifier = Modifier.height(24.dp))
        Spacer(modifier = Modifier.weight(1f))

       // Clearing focus and then calling refresh matches the onDone action in ReenterPin, so both
       // ways of submitting act the same.
       primaryButton("Create PIN", identifier = ContentDescriptions.createPinButton(), modifier = Modifier.accessibilityFocus().fillMaxWidth().align(Alignment.CenterHorizontally), action = {
           keyboardController.clearFocus()
           model.refresh()
       })
    }
}

@Composable
private fun PinField(modifier: Modifier, model: MobileTokenUiState) {
    // The field shows whatever this flow holds, not local state, so typed text appears only once
    // setCode is reflected in the flow.
    val pin by model.getOtpFlow().collectAsState()
    val pinError by model.getSecondHalfFlow().collectAsState()

    pinTextField(
        modifier = modifier,
        value = pin,
        onValueChange = {
            model.setCode(it)
        },
        label = stringResource(R.string.create_pin),
        helper = pinError.ifBlank {
            stringResource(R.string._4_8_letters_or_numbers)
        },
        isError = pinError.isNotBlank(),
        contentDescription = ContentDescriptions.pinField(),
        events = model.getEventsFlow()
    )
}

@Composable
private fun ReenterPin(modifier: Modifier, model: MobileTokenUiState) {
    // The confirmation value comes from getTimeRemainingFlow, and its edits go to setOtp, separate
    // from the first field's flow and setter.
    val reEnterPin by model.getTimeRemainingFlow().collectAsState()
    val reEnterPinError by model.getErrorEventsFlow().collectAsState()

    val keyboardController = LocalFocusManager.current
    // Unlike PinField, this field passes keyboard options: a Password keyboard with autocorrect
    // off, and a Done key whose action submits the form.
    pinTextField(
        modifier = modifier,
        value = reEnterPin,
        onValueChange = {
            model.setOtp(it)
        },
        label = stringResource(R.string.verify_pin),
        helper = reEnterPinError.ifBlank {
            // As in PinField, a blank error shows the re-entry prompt instead, and isError stays
            // false.
            stringResource(R.string.re_enter_your_pin)
        },
        isError = reEnterPinError.isNotBlank(),
        contentDescription = ContentDescriptions.reenterPinField(),
        events = model.getFirstHalfFlow(),
        keyboardOptions = KeyboardOptions(
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                keyboardController.clearFocus()
                model.refresh()
            }
        )
    )
}
