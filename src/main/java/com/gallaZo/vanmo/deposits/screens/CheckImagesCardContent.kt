/*
 * Draws the editable check card: an amount field, an optional "Retake photos" button, and the
 * front and back check images. The class holds the shared `State` values and actions. `drawCard`
 * reads those states while composing, so the card redraws when they change. Focus changes on the
 * amount field go to `onFocusChanged`, which logs them and records an edit. A click on the retake
 * button goes to `onRetakeClicked`. `drawCard` is a `ColumnScope` extension, so it can only be
 * called inside a Column's content.
 */
package com.gallazo.vanmo.deposits.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import com.raltevo.android.vhbuildertools.camera.RetakeLauncher
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import com.raltevo.android.vhbuildertools.deposits.decodeBitmap
import com.raltevo.android.vhbuildertools.deposits.logEditMetadata
import com.raltevo.android.vhbuildertools.depositdetails.CheckDetailsActions
import com.raltevo.android.vhbuildertools.depositdetails.CheckDetailsScreenComposables
import com.raltevo.android.vhbuildertools.inputs.AmountField
import com.raltevo.android.vhbuildertools.logging2.LogManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.tertiaryButtonWithMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import com.gallazo.vanmo.deposits.R
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.gallazo.vanmo.deposits.data.ui.Item

/**
 * Renders the contents of the Edit check card on the check details screen.
 *
 * @param colorsProvider The color definitions used by the screen.
 * @param actions The external actions that impact this card's interaction with the app
 * @param retakeLauncher The functional action used to initiate a photo retake.
 * @param logManager The infrastructure for write messages to the app logs.
 * @param checkItem The model representing the check's details to present like part of its amount and images
 * @param amountState The model representing the text content in the amount field presented in the UI.
 * @param roles The roles that the current user posseses allowing permissions to perform actions in the app.
 * @param isSaving Whether the amount field shows the read-only label and the retake button is hidden.
 * @param isDeleteDialogOpen Whether the amount error message is shown.
 */
class CheckImagesCardContent(private val colorsProvider: ThemeColorsProvider,
                             private val actions: CheckDetailsActions,
                             private val retakeLauncher: RetakeLauncher,
                             private val logManager: LogManager,
                             private val checkItem: State<Item>,
                             private val amountState: MutableState<String>,
                             private val roles: State<Set<EntitlementRole>>,
                             private val isSaving: State<Boolean>,
                             private val isDeleteDialogOpen: State<Boolean>)
{
    /**
     * Called when the Amount field gains or loses focus; logs the focus change and
     * records an edit when the entered amount differs from the check's amount.
     */
    private fun onFocusChanged(logManager: LogManager, amountState: MutableState<String>, checkItem: State<Item>, roles: State<Set<EntitlementRole>>, focusState: FocusState) {
        // This runs on every focus change, both gaining and losing focus, before any comparison.
        // The parameters shadow the class fields of the same names, and the caller passes in those
        // same fields.
        logManager.logMessage("FocusManager", "Check Amount has focus: ${focusState.isFocused}")

        // The stored amount is compared without its decimal point
        val amount = CheckDetailsScreen.getCheckItemState(checkItem).amount.replace(".","")
        // The raw field text is compared with the stored amount once its dot is removed. For
        // example, a stored "12.50" becomes "1250". If the field holds "1250", nothing is logged;
        // if it holds "1300", an edit is recorded. Because the check also runs on focus gain, a
        // differing amount is logged again each time focus changes.
        if(amount != amountState.value ) {
            // The edit is tagged "Check Amount" along with the user's role set, taken from `roles`
            // through `CheckDetailsScreen.getEntitlementRoleSet`.
            logEditMetadata(logManager, true, "Check Amount",
                CheckDetailsScreen.getEntitlementRoleSet(roles))
        }
    }

    /**
     * Used only by the retake button's click callback in `drawCard`.
     */
    private fun onRetakeClicked(actions: CheckDetailsActions, launcher: RetakeLauncher) {
        // `actions.retakePhotos()` is called before the camera is launched, so the actions side is
        // notified first.
        actions.retakePhotos()
        // Opens the retake flow through the injected launcher.
        launcher.launch()
    }

    /**
     * Does the actual drawing of the contents.
     */
    @Composable
    fun ColumnScope.drawCard()
    {
        // The text style is set here for everything composed inside this block that reads
        // `LocalTextStyle`. It does not reach the retake button or the image column below.
        CompositionLocalProvider(
            LocalTextStyle provides TextStyle(
                color = colorsProvider.colors.text.heading,
                fontSize = 34.sp,
                fontWeight = FontWeight(300),
                lineHeight = 41.sp)
        ) {
            // The two `padding` calls stack: 22dp on the left and right, plus 16dp on top. The
            // focus callback is placed last in the chain.
            AmountField(
                modifier = Modifier
                    .testTag(LocalTestTagPrefix.current + "amountinputfield")
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp)
                    .padding(top = 16.dp)
                    .onFocusChanged { focusState ->
                        onFocusChanged(logManager, amountState, checkItem, roles, focusState)
                    },

                readOnly = CheckDetailsScreen.isSaving(isSaving),
                valueState = amountState,
                label = {
                        Text(
                            text = if (CheckDetailsScreen.isSaving(isSaving))
                                "Amount" else
                                "Edit amount",
                            modifier = Modifier.testTag(LocalTestTagPrefix.current + "editamounttext")
                        )
                        },

                suffix = CheckDetailsScreen.getCheckItemState(checkItem).currency,
                supportingText = {
                    if (CheckDetailsScreen.isDeleteDialogOpen(isDeleteDialogOpen)) {
                        // This row appears only while the value read through
                        // `CheckDetailsScreen.isDeleteDialogOpen` is true. The same value drives
                        // `isError` below, so the message and the error styling always show and
                        // hide together.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The `null` content description leaves the icon without a spoken
                            // label of its own; the message text next to it carries the meaning.
                            Icon(painterResource(R.drawable.input_error), contentDescription = null)
                            // The message uses the theme's error text color rather than the
                            // heading color provided above.
                            Text(
                                text = "Enter an amount less than 99,999,999.99. [DTD5010]",
                                modifier = Modifier,
                                color = colorsProvider.colors.text.error
                            )
                        }
                    }
                },
                isError = CheckDetailsScreen.isDeleteDialogOpen(isDeleteDialogOpen)
                )
        }

        // The button is left out of the composition entirely while saving. This matches the amount
        // field becoming read-only with the "Amount" label.
        if (!CheckDetailsScreen.isSaving(isSaving))
        {
            // Builds the button label: an inline placeholder followed by text, so the icon sits in
            // the same line of text.
            val annotatedText = AnnotatedString.Builder().apply {
                // Append ICON placeholder
                appendInlineContent("icon")
                // The leading space keeps the text apart from the 16sp icon placeholder.
                append(" Retake photos")
            }.toAnnotatedString()
            // The "icon" key must match the id given to `appendInlineContent` above. If it does
            // not, no composable fills the placeholder.
            val inlineContent = mapOf(
                "icon" to InlineTextContent(
                    Placeholder(
                        16.sp,
                        16.sp,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    // Composed inside the 16sp by 16sp placeholder, which is vertically centered
                    // on the text line.
                    CheckDetailsScreenComposables.CameraIcon()
                }
            )

            // The label and its inline content map are passed together, so the button can resolve
            // the "icon" placeholder.
            tertiaryButtonWithMap(annotatedText, inlineContent,
                testTag = LocalTestTagPrefix.current + "retakephotosbutton",
                modifier = Modifier,
                onClickCallback = {
                    onRetakeClicked(actions, retakeLauncher)
                })
        }

        // This column always has 16dp padding. If the item has no images, it is left empty.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The item state is read once and bound to `item`, so both images come from the same
            // item value.
            CheckDetailsScreen.getCheckItemState(checkItem).let { item ->
                val borderColor = colorsProvider.colors.border.outline
                // When `images` is null, the whole block is skipped: no images, captions or spacer
                // are shown.
                item.images?.let { bitmapSet ->
                    Image(
                        bitmap = bitmapSet.front.decodeBitmap().asImageBitmap(),
                        contentDescription = "contentDescription",
                        modifier = Modifier
                            .testTag(LocalTestTagPrefix.current + "frontofcheckimage")
                            .fillMaxWidth()
                            .border(width = 2.dp, color = borderColor),
                        contentScale = ContentScale.FillBounds
                    )

                    // Each caption sits directly under its image and has its own prefixed test
                    // tag.
                    Text(
                        text = "Front of Check",
                        modifier = Modifier
                            .testTag(LocalTestTagPrefix.current + "frontofchecktext")
                    )

                    // Separates the front caption from the back image by 16dp.
                    Spacer(modifier = Modifier.height(16.dp))

                    // Set up the same way as the front image: full width, the same 2dp outline
                    // border, and `FillBounds`, which scales each axis separately to fill the
                    // layout bounds.
                    Image(
                        bitmap = bitmapSet.back.decodeBitmap().asImageBitmap(),
                        contentDescription = "contentDescription",
                        modifier = Modifier
                            .testTag(LocalTestTagPrefix.current + "backofcheckimage")
                            .fillMaxWidth()
                            .border(width = 2.dp, color = borderColor),
                        contentScale = ContentScale.FillBounds
                    )

                    // The last element drawn; nothing follows the back caption in the card.
                    Text(
                        text = "Back of Check",
                        modifier = Modifier
                            .testTag(LocalTestTagPrefix.current + "backofchecktext")
                    )
                }
            }
        }
    }
}
