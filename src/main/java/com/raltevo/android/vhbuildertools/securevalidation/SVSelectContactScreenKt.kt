/*
 * Shows the secure-validation contact picker, a full-screen composable backed by a Hilt-provided
 * SelectContactViewModel whose state flows drive what is drawn. A code send starts once on entry.
 * A send failure swaps the whole body for the system error screen, and the close button opens a
 * confirmation dialog. The other flows fill the contact list, the selected radio row and an
 * optional note, and user actions go straight back to view-model methods.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.logging2.TrackScreenView
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.biometrics.adaptiveButtonWidth
import com.raltevo.android.vhbuildertools.biometrics.adaptiveScreenWidth
import com.raltevo.android.vhbuildertools.navigation.StandardHeader
import com.raltevo.android.vhbuildertools.components.RadioItem
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.auth.SelectContactTags
import com.raltevo.android.vhbuildertools.navigation.systemErrorScreen
import com.raltevo.android.vhbuildertools.navigation.HeadingText
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.gallazo.library.logging.AnalyticsScreenType

@Composable
internal fun SecureValidationContacts(
    contacts: SelectContactViewModel = hiltViewModel()
) {
    // Kept as a State rather than delegated with by, because AuthScreen takes the State object
    // itself to show progress while a send is running.
    val sendInProgress = contacts.sendInProgressState.collectAsState()
    val contactsLoaded by contacts.contactsLoadedState.collectAsState()
    val noteVisible by contacts.noteVisibleState.collectAsState()
    val selectedContact by contacts.selectedContactState.collectAsState()
    val sendFailed by contacts.sendFailedState.collectAsState()
    
    // Pure orientation check, so it is also true on large screens turned sideways; it only shrinks
    // spacing when isTabletLandscape is false.
    val isLandscape = LocalConfiguration.current.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
    // Despite its name, this tests only the screen size class (large or bigger), in either
    // orientation.
    val isTabletLandscape = LocalConfiguration.current.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    TrackScreenView(
        "Secure Validation",
        SelectContactTags.screenName,
        AnalyticsScreenType.FullScreen
    )

    // Keyed on Unit, so sendCode runs once when this composable enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        contacts.sendCode()
    }

    // Confirming the dialog cancels the flow, while dismissing it only hides it again. The close
    // button in the header is what sets the flag.
    if (noteVisible) {
        val note = contacts.dialogText
        ConfirmationDialog(
            title = note.title,
            message = note.body,
            onConfirmClick = {
                contacts.onCancel()
            },
            onDismissClick = { contacts.setNoteVisible(false) }
        )
    }

    // Back presses are consumed and ignored on this screen
    BackHandler { }

    AuthScreen(sendInProgress) {
        // On failure the error screen replaces the whole form, and retrying calls retrySendCode
        // rather than sendCode.
        if (sendFailed) {
            systemErrorScreen(
                tryAgain = { contacts.retrySendCode() },
                onClose = { contacts.onCancel() },
                errorCode = "VMOB7013"
            )
        } else {
            // Large screens get 120dp horizontal padding instead of 16dp; vertical padding is 16dp
            // either way.
            Column(
                modifier = Modifier
                    .padding(if (isTabletLandscape) 120.dp else 16.dp, 16.dp)
                    .adaptiveScreenWidth()
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
            ) {
                StandardHeader(
                    title = "",
                    contentDescription = SelectContactTags.closeTag,
                    onClose = {
                        contacts.setNoteVisible(true)
                    },
                )

                // Spacing unit is smaller on landscape phones
                val titleSpacing = if (!isTabletLandscape && isLandscape) 4 else 8

                // Large landscape gets 52dp, large portrait 60dp, and any other screen 22dp.
                Spacer(Modifier.height(if (isTabletLandscape) (if (isLandscape) 52.dp else 60.dp) else 22.dp))

                HeadingText(
                    text = "Secure Validation",
                )

                // Three spacing units: 4 × 3 = 12dp on a landscape phone, 8 × 3 = 24dp otherwise.
                Spacer(Modifier.height((titleSpacing * 3).dp))

                Text(
                    text = "To verify your identity, select how you’d like to receive a one-time code. The code will be valid for 8 minutes.",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )

                Spacer(Modifier.height(24.dp))

                Text(
                    text = "Select method",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(Modifier.height(16.dp))

                // Until contacts are loaded, no rows are drawn and the heading is followed
                // straight by the note or the button.
                if (contactsLoaded) {
                    Column {
                        // Each row's test tag ends with its list index, so the third contact gets
                        // contactRowTag + "_2". Reordering the list therefore changes which tag a
                        // contact carries.
                        contacts.contactList.forEachIndexed { index, contact ->
                            val isSelected = contact == selectedContact
                            RadioItem(
                                label = contact.describeContact(),
                                isSelected = isSelected,
                                verticalPadding = 16.dp,
                                testTag = SelectContactTags.contactRowTag + "_" + index,
                                select = { contacts.selectContact(contact) }
                            )
                        }
                    }
                }

                // Collected inside the success branch, so this flow is only observed while the
                // form is showing.
                val noteText by contacts.noteTextState.collectAsState()
                // An empty string hides the note block together with its 15dp spacer.
                if (noteText.isNotEmpty()) {
                    Spacer(Modifier.height(15.dp))

                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = noteText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }

                Spacer(Modifier.weight(3f))

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // adaptiveButtonWidth comes before fillMaxWidth, so the button fills only the
                    // width that modifier leaves.
                    val buttonModifier = Modifier.adaptiveButtonWidth().fillMaxWidth()

                    Spacer(Modifier.height(16.dp))

                    primaryButton(
                        text = "Send code",
                        testTag = SelectContactTags.sendCodeTag,
                        modifier = buttonModifier,
                        onClick = {
                            contacts.loadContacts()
                        }
                    )
                }

                // Bottom margin below the button, added after the centred column ends.
                Spacer(Modifier.height(24.dp))

            }
        }
    }
}
