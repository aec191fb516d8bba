/*
 * Composes the create-or-edit transfer screen from the view model that hiltViewModel provides.
 * Invoke collects the view model's flows as Compose state and passes them down through
 * TransferScreenContent into TransferContentLambda, which ends in screen.TransferForm. A blank
 * pending transfer id selects the create wording, and any other id selects the edit wording, for
 * both the title and the discard dialog. One saved showDiscard flag is shared by the back handler
 * in TransferScreenContent and the confirmation dialog in TransferContentLambda. Form fields are
 * seeded once from view model values into local state that the form writes, while errors,
 * selections and loading come from view model flows.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import com.raltevo.android.vhbuildertools.B2.w
import com.raltevo.android.vhbuildertools.P0.LocalFocusManager
import com.raltevo.android.vhbuildertools.S9.o
import com.raltevo.android.vhbuildertools.U0.stringResource
import com.raltevo.android.vhbuildertools.Z.ExperimentalMaterial3Api
import com.raltevo.android.vhbuildertools.Z.rememberDatePickerState
import com.raltevo.android.vhbuildertools.d.BackHandler
import com.raltevo.android.vhbuildertools.d0.Composable
import com.raltevo.android.vhbuildertools.d0.CompositionLocalProvider
import com.raltevo.android.vhbuildertools.d0.MutableState
import com.raltevo.android.vhbuildertools.d0.State
import com.raltevo.android.vhbuildertools.d0.collectAsState
import com.raltevo.android.vhbuildertools.d0.mutableStateOf
import com.raltevo.android.vhbuildertools.d0.remember
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.designsystem.ConfirmationDialog
import com.raltevo.android.vhbuildertools.designsystem.LocalScreenIdPrefix
import com.raltevo.android.vhbuildertools.designsystem.ProgressSpinner
import com.raltevo.android.vhbuildertools.designsystem.wizardScreen
import com.raltevo.android.vhbuildertools.feedback.FeedbackState
import com.raltevo.android.vhbuildertools.m0.rememberSaveable
import com.raltevo.android.vhbuildertools.q2.hiltViewModel
import com.raltevo.android.vhbuildertools.v0.FocusManager
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.transferDateFormat
import com.gallazo.vanmo.transfers.transferTimeZone

import kotlin.Pair

/**
 * Holds the nullable dismiss handler used by the wizard's back button, and the screen whose
 * TransferForm draws the fields.
 */
internal class ScreenLambda(
    private val dismissHandler: com.raltevo.android.vhbuildertools.c.C?,
    private val screen: CreateTransferScreen,
) {

    @Composable
    operator fun invoke(it: w) {
        val viewModel = hiltViewModel<CreateTransferScreen.CreateTransferScreenViewModel>()
        val fromAccount = viewModel.fromAccount.collectAsState()
        val toAccount = viewModel.isLoading.collectAsState()
        val alert = viewModel.alertState.collectAsState()

        // This one check decides create versus edit text further down, so an existing transfer
        // must arrive with a non-blank pending id.
        val blank = viewModel.pendingTransferId.isBlank()

        val screenFocusManger = LocalFocusManager.current

        // Every descendant reads LocalScreenIdPrefix as the create-transfer screen id string
        // followed by "_", so ids built from it share that prefix.
        CompositionLocalProvider(
            LocalScreenIdPrefix provides stringResource(R.string.screen_id_create_transfer) + "_"
        ) {

            TransferScreenContent(
                blank = blank,
                dismissHandler = dismissHandler,
                focusManager = screenFocusManger,
                viewModel = viewModel,
                screen = screen,
                fromAccount = fromAccount,
                toAccount = toAccount,
                alert = alert
            )
        }
    }

    @Composable
    private fun TransferScreenContent(
        blank: Boolean,
        dismissHandler: com.raltevo.android.vhbuildertools.c.C?,
        focusManager: FocusManager,
        viewModel: CreateTransferScreen.CreateTransferScreenViewModel,
        screen: CreateTransferScreen,
        fromAccount: State<FeedbackState?>,
        toAccount: State<Boolean>,
        alert: State<Pair<AlertType, String>>
    ) {
        // rememberSaveable keeps the flag across configuration changes, so an open discard dialog
        // is shown again after recreation.
        val showDiscard = rememberSaveable { mutableStateOf(false) }
        // Back opens the discard dialog; while it is showing, back is not intercepted.
        val backHandlerEnabled = !showDiscard.value
        BackHandler(enabled = backHandlerEnabled, onBack = { showDiscard.value = true })

        val screenId = stringResource(R.string.screen_id_create_transfer)
        val title = stringResource(
            if (blank) R.string.screen_title_create_transfer else R.string.screen_title_edit_transfer
        )

        // The toolbar back button calls the dismiss handler directly, without the discard dialog
        // that system back opens, and does nothing when dismissHandler is null.
        wizardScreen(
            title = title,
            screenId = screenId,
            onBackClick = { dismissHandler?.l() },
            onCloseClick = { },
            showCloseButton = false
        ) {

            TransferContentLambda(
                blank = blank,
                showDiscard = showDiscard,
                focusManager = focusManager,
                viewModel = viewModel,
                screen = screen,
                fromAccount = fromAccount,
                toAccount = toAccount,
                alert = alert
            )

        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun TransferContentLambda(
        blank: Boolean,
        showDiscard: MutableState<Boolean>,
        focusManager: FocusManager,
        viewModel: CreateTransferScreen.CreateTransferScreenViewModel,
        screen: CreateTransferScreen,
        fromAccount: State<FeedbackState?>,
        toAccount: State<Boolean>,
        alert: State<Pair<AlertType, String>>
    ) {
        if (showDiscard.value) {
            ConfirmationDialog(
                title = stringResource(
                    if (blank) R.string.dialog_title_cancel_transfer else R.string.dialog_title_discard_changes
                ),
                message = stringResource(if (blank) R.string.vmob1102 else R.string.vmob1168),
                onDismissClick = { showDiscard.value = false },
                onConfirmClick = {
                    focusManager.clearFocus(true)
                    viewModel.onDiscardConfirmed()
                }
            )
        }
        // These values follow the view model's flows, so a new emission recomposes the form with
        // the current selection or message.
        val fromAccountSelection = viewModel.selectedFromAccount.collectAsState()
        val fromAccountMessage = viewModel.fromAccountMessage.collectAsState()
        val toAccountSelection = viewModel.selectedToAccount.collectAsState()
        val toAccountMessage = viewModel.toAccountMessage.collectAsState()
        // Only the digits of the prefilled amount are kept.
        val amount = rememberSaveable {
            // For example, "1,250.00" becomes "125000". The seed is read only on first
            // composition, so later changes to amountText do not reach this field.
            mutableStateOf(viewModel.amountText.filter { it.isDigit() }.toString())
        }
        val amountError = viewModel.amountError.collectAsState()
        val memo = rememberSaveable { mutableStateOf(viewModel.memo) }
        val earliestTransferDate = viewModel.earliestTransferDate
        val transferDate = viewModel.transferDate
        // The text is formatted once from transferDate with transferDateFormat, and after that the
        // form owns it.
        val transferDateText = rememberSaveable { mutableStateOf(transferDateFormat.format(transferDate)) }
        // The picker opens on the view model's transfer date, interpreted in transferTimeZone, and
        // viewModel.selectableDates limits which days can be chosen.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = o.a(transferDate, transferTimeZone).c(),
            selectableDates = viewModel.selectableDates
        )
        val dateError = viewModel.dateError.collectAsState()
        // Destructured into the current value and its setter. Plain remember does not survive
        // recreation, so the option is read again from viewModel.transferOption, unlike the
        // saveable fields above.
        val (transferOption, onTransferOptionChange) = remember { mutableStateOf(viewModel.transferOption) }

        // toAccount holds isLoading. While it is true the spinner is shown, and the form
        // below is still composed.
        if (toAccount.value) {
            ProgressSpinner()
        }

        // Arguments are positional, so their order must match TransferForm's parameters. amount,
        // memo, transferDateText and datePickerState are passed as holders so the form can write
        // them, flows are passed as current values, and callbacks are passed as view model method
        // references.
        screen.TransferForm(
            fromAccount.value,
            alert.value,
            viewModel::onFeedbackDismissed,
            fromAccountSelection.value,
            viewModel::onFromAccountClicked,
            fromAccountMessage.value,
            toAccountSelection.value,
            viewModel::onToAccountClicked,
            toAccountMessage.value,
            viewModel::onReviewClicked,
            amount,
            amountError.value,
            memo,
            transferDateText,
            datePickerState,
            earliestTransferDate,
            dateError.value,
            transferOption,
            onTransferOptionChange
        )
    }

}
