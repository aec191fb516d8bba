/*
 * Shows the review step of a transfer wizard and submits the transfer when asked. Its inputs are
 * the source account, destination account, amount, date, timing option and optional description,
 * all passed in as navigation arguments. The companion object defines the route and its seven
 * optional string arguments. The view model reads those arguments, looks up both accounts in the
 * repository, and on submit calls the repository, logs the result and navigates to a confirmation,
 * home or error route. Content connects the view model to a wizard scaffold with a cancel dialog
 * and a spinner driven by isSubmitting, and ReviewContent draws the read-only summary above a
 * fixed submit button.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import android.content.Context
import android.net.Uri
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.accounts.TransferAccount
import com.raltevo.android.vhbuildertools.components.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.designsystem.TopSpacer as ScreenHeader
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.navigation.WfConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.WfProgressSpinner
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.TransfersRepository
import com.gallazo.vanmo.transfers.TransfersService
import com.gallazo.vanmo.transfers.data.TransferOption
import com.gallazo.vanmo.transfers.getPacificTimeZone
import com.gallazo.vanmo.transfers.logTransferSubmission
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.todayIn
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

class ReviewAndSubmitScreen @Inject constructor() : ComposableDestination {

    /**
     * Acts as the navigation route for this screen, so the class and its companion can be used
     * wherever a NavDestinationRoute is expected.
     */
    companion object : NavDestinationRoute {
        /**
         * Every argument is an optional query parameter. That lets callers navigate with any
         * subset of them, as long as each {name} placeholder matches an entry in arguments below.
         */
        private val ROUTE_PATTERN =
            "ReviewAndSubmitScreen?pendingTransferId={pendingTransferId}&transferFromAccount={transferFromAccount}&transferToAccount={transferToAccount}&transferDate={transferDate}&transferOption={transferOption}&transferAmount={transferAmount}&transferDescription={transferDescription}"

        override val route get() = ROUTE_PATTERN

        /**
         * Declares all seven arguments as nullable strings, so any that are absent reach
         * SavedStateHandle as null. The view model then turns them into empty strings or
         * TransferOption.NOW. The names must stay in step with ROUTE_PATTERN and with the keys the
         * view model reads.
         */
        override val arguments: List<NamedNavArgument> = listOf(
            "pendingTransferId", "transferFromAccount", "transferToAccount", "transferDate", "transferOption",
            "transferAmount", "transferDescription"
        ).map { name -> navArgument(name) { type = NavType.StringType; nullable = true } }
    }

    /**
     * Points at the companion object, so destination and ReviewAndSubmitScreen.route both resolve
     * to the same route pattern.
     */
    private val route = ReviewAndSubmitScreen

    override val destination get() = route

    /**
     * View model
     */

    @HiltViewModel
    class ReviewAndSubmitViewModel @Inject constructor(
        @ApplicationContext private val context: Context,
        private val navigationManager: NavigationManager,
        private val transfersRepository: TransfersRepository,
        private val logManager: LogManager,
        args: SavedStateHandle,
        clock: Clock
    ) : ViewModel() {
        /**
         * A blank id (missing argument) means a new transfer. Content uses this to choose the
         * cancel dialog's wording, and the id is passed unchanged to editTransfer and
         * submitTransfer.
         */
        val pendingTransferId: String = args["pendingTransferId"] ?: ""
        val fromAccountNumber: String = args["transferFromAccount"] ?: ""
        val toAccountNumber: String = args["transferToAccount"] ?: ""
        val amount: String = args["transferAmount"] ?: ""
        val date: String = args["transferDate"] ?: ""
        /**
         * A null argument defaults to NOW. A non-null value must exactly match a TransferOption
         * constant name, because valueOf throws IllegalArgumentException otherwise, and that would
         * fail view model construction.
         */
        val time: TransferOption = args.get<String>("transferOption")?.let { TransferOption.valueOf(it) } ?: TransferOption.NOW
        val description: String = args["transferDescription"] ?: ""

        companion object {
            private const val TAG = "ReviewAndSubmitScreenViewModel"
        }

        /**
         * Holds today's date in the Pacific time zone, computed once when the view model is
         * created, not the injected Clock. It is passed to both success and failure logging, so a
         * screen left open past midnight still reports the earlier day.
         */
        val clock = clock.todayIn(getPacificTimeZone())
        /**
         * Set to true before the submit coroutine starts and reset in its finally block. Content
         * collects it to show the progress spinner.
         */
        val isSubmitting = MutableStateFlow(false)

        /**
         * Reads the repository's current from-account list once, at construction. The list must
         * already contain an account with this number; first throws NoSuchElementException when
         * none matches, including when the argument was missing and the number is empty.
         */
        val fromAccount: TransferAccount = transfersRepository.fromAccounts.value.first {
            it.accountNumber == fromAccountNumber
        }

        /**
         * Same lookup rule as fromAccount, applied to the repository's to-account list.
         */
        val toAccount: TransferAccount = transfersRepository.toAccounts.value.first {
            it.accountNumber == toAccountNumber
        }

        /**
         * Leaves the wizard by navigating to the transfers screen and removing this review screen
         * from the back stack (inclusive = true). Back from there therefore does not return here.
         */
        fun onCancelClicked() = navigationManager.navigate(TransfersScreen.route) {
            popUpTo(ReviewAndSubmitScreen.route) {
                inclusive = true
            }
        }

        /**
         * Runs the edit, submit, log and navigate steps in order inside viewModelScope. Any
         * exception from an earlier step skips the later ones and goes to the catch block.
         */
        fun onSubmitClicked() {
            // Set synchronously, before the coroutine is scheduled, so the spinner appears on the
            // very next recomposition after the click.
            isSubmitting.value = true

            viewModelScope.launch {
                try {
                    // The confirmation route is built before any network call so that the success
                    // path only has to append the reference number. Values go into the query
                    // as they are, except the free-text description, which is URI-encoded.
                    val transferConfirmationUrl = StringBuilder("TransferConfirmation").apply {
                        append("?pendingTransferId=$pendingTransferId")
                        append("&transferFromAccount=$fromAccountNumber")
                        append("&transferToAccount=$toAccountNumber")
                        append("&transferAmount=$amount")
                        append("&transferDate=$date")
                        append("&transferOption=$time")
                        append("&transferDescription=${Uri.encode(description)}")
                    }

                    // Called before submitTransfer with the same pending id. If it throws,
                    // submitTransfer is never reached and the failure path runs.
                    transfersRepository.editTransfer(
                        pendingTransferId
                    )

                    // Sends the internal account ids, not the account numbers used in the route. A
                    // null result is allowed and only leaves out the referenceNumber parameter
                    // below.
                    val referenceNumber = transfersRepository.submitTransfer(
                        pendingTransferId,
                        fromAccount.id,
                        toAccount.id,
                        amount,
                        date,
                        time,
                        description
                    )

                    // Example: a result of "R1" appends "&referenceNumber=R1" to the confirmation
                    // route; a null result leaves the route without that parameter.
                    referenceNumber?.let {
                        transferConfirmationUrl.append("&referenceNumber=$it")
                    }

                    // Logs a successful submission only after the repository calls have returned.
                    // It uses the same account types, option, date and today's date that the
                    // failure branch logs with false.
                    logManager.logTransferSubmission(
                        toAccount.accountType,
                        fromAccount.accountType,
                        time,
                        date,
                        clock,
                        true,
                        context
                    )

                    // Keeps the transfers screen on the back stack (inclusive = false) and removes
                    // every entry above it, including this review screen. Back from the
                    // confirmation therefore lands on the transfers screen.
                    navigationManager.navigate(transferConfirmationUrl.toString()) {
                        popUpTo(TransfersScreen.route) {
                            this.inclusive = false
                        }
                    }
                } catch (e: Exception) {
                    // Every exception reaching this block is logged as a warning and as a failed
                    // submission before the when below picks a navigation target, cancellation
                    // included.
                    logManager.logWarning(TAG, "onSubmitClicked", e)

                    logManager.logTransferSubmission(
                        toAccount.accountType,
                        fromAccount.accountType,
                        time,
                        date,
                        clock,
                        false,
                        context
                    )

                    // Cases are checked in order. A cancelled coroutine stays on this screen with
                    // no navigation, an expired session goes to Home, a repository
                    // TransferException shows its own messages, and anything else shows a fixed
                    // resource message with error code VMOB7013.
                    when (e) {
                        is CancellationException -> {}

                        is TransfersService.SessionExpiredException -> navigationManager.navigate("Home") {
                            // launchSingleTop stops a second Home entry from being stacked when
                            // Home is already on top of the back stack.
                            this.launchSingleTop = true
                        }

                        is TransfersRepository.TransferException -> {
                            val navigationTarget = StringBuilder("TransfersErrorScreen").apply {
                                // joinToString uses its default ", " separator. For example,
                                // messages ["A", "B"] produce
                                // "TransfersErrorScreen?errorMessage=A, B".
                                append("?errorMessage=${e.messages.joinToString()}")
                            }

                            navigationManager.navigateTo(navigationTarget.toString())
                        }

                        else -> {
                            val navigationTarget = StringBuilder("TransfersErrorScreen").apply {
                                // Resolved from the application context, so the message follows
                                // the device locale at the moment of failure. The fixed errorCode
                                // parameter travels with it to the error screen.
                                append("?errorMessage=${context.getString(R.string.vmob7013)}")
                                append("&errorCode=VMOB7013")
                            }

                            navigationManager.navigateTo(navigationTarget.toString())
                        }
                    }
                } finally {
                    // Runs on every path, success, failure and cancellation, so the spinner is
                    // always cleared once the coroutine ends.
                    isSubmitting.value = false
                }
            }
        }
    }

    @Composable
    override fun Content(backStackEntry: NavBackStackEntry) {
        // Read outside the scaffold so the back-button lambda can use it. If no dispatcher owner
        // is provided, the value is null and the back button does nothing.
        val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

        ScreenScaffold(backStackEntry) {
            val viewModel = hiltViewModel<ReviewAndSubmitViewModel>()

            // The new/edit difference relies only on whether the pending id is blank. An id of
            // only whitespace also counts as new.
            val isNewTransfer = viewModel.pendingTransferId.isBlank()

            // Every testTag below formats its resource with LocalTestTagPrefix.current, so each
            // tag on this screen starts with the screen id followed by an underscore.
            CompositionLocalProvider(
                LocalTestTagPrefix provides "${stringResource(R.string.screen_id_review_submit)}_"
            ) {
                /*
                 * State
                 */

                val showDialog = rememberSaveable {
                    mutableStateOf(false)
                }

                wizardScreen(
                    stringResource(R.string.screen_title_review_submit),
                    showBackButton = true,
                    onBackClick = { onBackPressedDispatcher?.onBackPressed() },
                    onCloseClick = { showDialog.value = true },
                    showCloseButton = true,
                ) { _ ->
                    val fromAccount = viewModel.fromAccount
                    val toAccount = viewModel.toAccount

                    val isSubmitting = viewModel.isSubmitting.collectAsState()

                    /*
                     * Escape confirmation dialog
                     */

                    if (showDialog.value) {
                        // Both title and message switch on isNewTransfer, one resource pair for a
                        // new transfer and one for discarding edits. Confirming runs
                        // onCancelClicked, which navigates away instead of just closing the
                        // dialog.
                        WfConfirmationDialog(
                            stringResource(
                                if (isNewTransfer) {
                                    R.string.dialog_title_cancel_transfer
                                } else {
                                    R.string.dialog_title_discard_changes
                                }
                            ),
                            stringResource(
                                if (isNewTransfer) {
                                    R.string.vmob1102
                                } else {
                                    R.string.vmob1168
                                }
                            ),
                            onDismiss = { showDialog.value = false },
                            onConfirm = viewModel::onCancelClicked
                        )
                    }

                    /*
                     * Progress spinner
                     */

                    if (isSubmitting.value) {
                        // Shown while isSubmitting is true, that is, from the submit click until
                        // the coroutine's finally block runs.
                        WfProgressSpinner()
                    }

                    /*
                     * Main content
                     */

                    ReviewContent(
                        fromAccount,
                        toAccount,
                        viewModel.amount,
                        viewModel.date,
                        viewModel.time,
                        viewModel.description,
                        viewModel::onSubmitClicked
                    )
                }
            }
        }
    }

    /**
     * Stateless summary layout: every value comes in as a parameter, and the only action is
     * onSubmitClick. The outer column fills the screen, and the inner column's weight(1f) takes
     * whatever height the divider and button leave. That keeps the button fixed at the bottom
     * while the summary scrolls.
     */
    @Composable
    private fun ReviewContent(
        fromAccount: TransferAccount,
        toAccount: TransferAccount,
        amount: String,
        date: String,
        option: TransferOption,
        description: String,
        onSubmitClick: () -> Unit,
    ) {
        // Read once and reused as the horizontal padding for every text row, so all labels and
        // values line up to the same gutter.
        val horizontalGutter = dimensionResource(R.dimen.horizontal_gutter)

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .fillMaxSize()
            ) {
                ScreenHeader()

                Text(
                    text = stringResource(R.string.from_account),
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .padding(top = 16.dp, bottom = 4.dp)
                        .testTag(stringResource(R.string.test_tag_from_account, LocalTestTagPrefix.current)),
                    fontWeight = FontWeight.Bold
                )

                Text(
                    text = fromAccount.name,
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_from_name, LocalTestTagPrefix.current))
                )

                Text(
                    text = fromAccount.accountNumber,
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_from_number, LocalTestTagPrefix.current))
                )

                // Built as "<balance> <usd> <available> <balance>" from the account's balance
                // string and three resources, each separated by one space. The balance is inserted
                // exactly as stored on the account, with no formatting.
                Text(
                    text = buildAnnotatedString {
                        append(fromAccount.balance)
                        append(" ")
                        append(stringResource(R.string.usd))
                        append(" ")
                        append(stringResource(R.string.available))
                        append(" ")
                        append(stringResource(R.string.balance))
                    },
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_from_balance, LocalTestTagPrefix.current))
                )

                Text(
                    text = stringResource(R.string.to_account),
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .padding(top = 16.dp, bottom = 4.dp)
                        .testTag(stringResource(R.string.test_tag_to_account, LocalTestTagPrefix.current)),
                    fontWeight = FontWeight.Bold
                )

                Text(
                    text = toAccount.name,
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_to_name, LocalTestTagPrefix.current))
                )

                Text(
                    text = toAccount.accountNumber,
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_to_number, LocalTestTagPrefix.current))
                )

                Text(
                    text = buildAnnotatedString {
                        append(toAccount.balance)
                        append(" ")
                        append(stringResource(R.string.usd))
                        append(" ")
                        append(stringResource(R.string.available))
                        append(" ")
                        append(stringResource(R.string.balance))
                    },
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_to_balance, LocalTestTagPrefix.current))
                )

                Text(
                    text = stringResource(R.string.amount),
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .padding(top = 16.dp, bottom = 4.dp)
                        .testTag(stringResource(R.string.test_tag_amount, LocalTestTagPrefix.current)),
                    fontWeight = FontWeight.Bold
                )
                // Shows the amount argument exactly as received, followed by a space and the
                // currency resource. No parsing or formatting is applied.
                Text(
                    text = buildAnnotatedString {
                        append(amount)
                        append(" ")
                        append(stringResource(R.string.usd))
                    },
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_amount_value, LocalTestTagPrefix.current))
                )

                Text(
                    text = stringResource(R.string.date),
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .padding(top = 16.dp, bottom = 4.dp)
                        .testTag(stringResource(R.string.test_tag_date, LocalTestTagPrefix.current)),
                    fontWeight = FontWeight.Bold
                )

                // Shows the route's date string exactly as received. It is not reformatted, even
                // though the view model also holds today's date.
                Text(
                    text = date,
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_date_value, LocalTestTagPrefix.current))
                )

                Text(
                    text = stringResource(R.string.time),
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .padding(top = 16.dp, bottom = 4.dp)
                        .testTag(stringResource(R.string.test_tag_time, LocalTestTagPrefix.current)),
                    fontWeight = FontWeight.Bold
                )

                // The when is used as a value, so it must cover every TransferOption constant, and
                // a new constant needs a branch here. FUT and EOD add their time resource, wrapped
                // in the parenthesis format, after the day label.
                Text(
                    text = when (option) {
                        TransferOption.NOW -> stringResource(R.string.immediately)
                        TransferOption.FUT -> "${stringResource(R.string.start_of_day)} ${stringResource(R.string.parenthesis, stringResource(R.string.am_time_pst))}"
                        TransferOption.EOD -> "${stringResource(R.string.end_of_day)} ${stringResource(R.string.parenthesis, stringResource(R.string.pm_time_pst))}"
                    },
                    modifier = Modifier
                        .padding(horizontal = horizontalGutter)
                        .testTag(stringResource(R.string.test_tag_time_value, LocalTestTagPrefix.current))
                )

                // Description - optional
                if (description.isNotBlank()) {
                    Text(
                        text = stringResource(R.string.description),
                        modifier = Modifier
                            .padding(horizontal = horizontalGutter)
                            .padding(top = 16.dp, bottom = 4.dp)
                            .testTag(stringResource(R.string.test_tag_description, LocalTestTagPrefix.current)),
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = description,
                        modifier = Modifier
                            .padding(horizontal = horizontalGutter)
                            .testTag(stringResource(R.string.test_tag_description_value, LocalTestTagPrefix.current))
                    )
                }

            }

            // Widget panel
            Divider()
            // widthIn caps the button at 343dp before fillMaxWidth applies, so on narrow screens
            // it fills the width after padding, and on wide ones it stops at 343dp, centred by the
            // outer column.
            primaryButton(
                text = stringResource(R.string.submit),
                testTag = stringResource(R.string.test_tag_submit, LocalTestTagPrefix.current),
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 24.dp)
                    .widthIn(max = 343.dp)
                    .fillMaxWidth(),
                onClick = onSubmitClick
            )
        }
    }
}
