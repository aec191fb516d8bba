/*
 * Builds the create-or-edit transfer screen as a navigation destination whose Hilt view model
 * takes its starting values (from and to accounts, amount, date, time option, description) from
 * the route's query arguments. The view model exposes the chosen accounts, field errors, the alert
 * banner and the current transfer window as StateFlows. The composable collects these and keeps
 * the editable text fields and the time option in local Compose state. When Review is pressed, the
 * content hands the normalized amount and date, the option and the description to submit. Submit
 * recomputes the transfer window, validates, logs and, only if valid, navigates to
 * ReviewAndSubmitScreen with the values as query parameters. Account selection is observed through
 * two keys in the saved state of the back stack entry current at construction, and the account
 * pickers are opened with the opposite account excluded.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import android.content.Context
import android.net.Uri
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import com.raltevo.android.vhbuildertools.accounts.TransferAccount
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.designsystem.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.designsystem.TopSpacer
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.DestinationContent
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.inputs.AlphanumericField
import com.raltevo.android.vhbuildertools.inputs.AmountField
import com.raltevo.android.vhbuildertools.inputs.DateField
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.timeinfo.TimeInfoBottomSheet
import com.raltevo.android.vhbuildertools.components2.EndOfDayRadioButton
import com.raltevo.android.vhbuildertools.components2.ImmediatelyRadioButton
import com.raltevo.android.vhbuildertools.components2.SelectedAccounts
import com.raltevo.android.vhbuildertools.components2.StartOfDayRadioButton
import com.raltevo.android.vhbuildertools.transferform.supportingErrorText
import com.raltevo.android.vhbuildertools.transferwindow.TransferWindow
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.TransfersRepository
import com.gallazo.vanmo.transfers.data.TransferOption
import com.gallazo.vanmo.transfers.dateFieldFormat
import com.gallazo.vanmo.transfers.logTransferValidation
import com.gallazo.vanmo.transfers.logReviewButton
import com.gallazo.vanmo.transfers.logTransferWindow
import com.gallazo.vanmo.transfers.normalizeAmount
import com.gallazo.vanmo.transfers.normalizeDate
import com.gallazo.vanmo.transfers.transferDateFormat
import com.gallazo.vanmo.transfers.transferTimeZone
import com.gallazo.vanmo.transfers.transferWindowAt
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

/**
 * Destination whose Content wires the view model's flows and callbacks into the stateless
 * CreateTransferContent layout.
 */
@OptIn(ExperimentalMaterial3Api::class)
class CreateTransferScreen @Inject constructor() : ComposableDestination {

    /**
     * The companion object supplies this destination's route pattern and argument list.
     */
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // May be null when no dispatcher owner is provided, in which case no back callback is
        // registered and system back is not routed through the view model.
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        DestinationContent(be) { viewModel: CreateTransferScreenViewModel ->
            DisposableEffect(backDispatcher) {
                // Created enabled, so while registered it consumes every back press and pops this
                // screen's route through navigateBack instead of the default handling.
                val callback = object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        viewModel.navigateBack()
                    }
                }
                backDispatcher?.addCallback(callback)
                // The effect is keyed on the dispatcher, so removing the callback on dispose keeps
                // a changed dispatcher from ending up with two callbacks that both navigate back.
                onDispose { callback.remove() }
            }
            // transferWindow is a MutableStateFlow that submit refreshes, so the time options
            // shown here recompose after each Review press that finds a new window.
            val transferWindow by viewModel.transferWindow.collectAsState()
            val alert by viewModel.alert.collectAsState()
            val fromAccount by viewModel.fromAccount.collectAsState()
            val fromAccountError by viewModel.fromAccountError.collectAsState()
            val toAccount by viewModel.toAccount.collectAsState()
            val toAccountError by viewModel.toAccountError.collectAsState()
            val amountError by viewModel.amountError.collectAsState()
            val dateError by viewModel.dateError.collectAsState()
            // These remembered states are seeded once from the view model's route values; edits
            // stay in Compose state and reach the view model only as arguments to submit.
            val amountState = remember { mutableStateOf(viewModel.amount) }
            val descriptionState = remember { mutableStateOf(viewModel.description) }
            // The text field starts as initialDate formatted with dateFieldFormat, and the
            // radio-button logic below compares this text against today formatted the same way.
            val dateState = remember { mutableStateOf(dateFieldFormat.format(viewModel.initialDate)) }
            // The picker's initial selection is initialDate at UTC midnight, the same UTC
            // convention that selectableDates uses when it converts picker millis back to a date.
            val datePickerState = rememberDatePickerState(
                initialSelectedDateMillis = viewModel.initialDate.atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds(),
                selectableDates = viewModel.selectableDates
            )
            // Starts as the route's transferOption, or NOW when there is none; the time-option
            // block below may replace it during composition.
            var option by remember { mutableStateOf(viewModel.time) }
            CreateTransferContent(
                transferWindow,
                alert,
                viewModel::clearAlert,
                fromAccount,
                viewModel::navigateToFromAccount,
                fromAccountError,
                toAccount,
                viewModel::navigateToToAccount,
                toAccountError,
                viewModel::submit,
                amountState,
                amountError,
                descriptionState,
                dateState,
                datePickerState,
                viewModel.today,
                dateError,
                option,
                { option = it }
            )
        }
    }

    /**
     * Lays out the form with a scrolling body and a fixed Review footer. It renders only what it
     * is given and reports changes through the passed lambdas and mutable states.
     */
    @Composable
    private fun CreateTransferContent(
        transferWindow: TransferWindow,
        alert: Pair<AlertType, String>?,
        onAlertDismiss: () -> Unit,
        fromAccount: TransferAccount?,
        onFromAccountClick: () -> Unit,
        fromAccountError: String?,
        toAccount: TransferAccount?,
        onToAccountClick: () -> Unit,
        toAccountError: String?,
        onReviewClick: (String, String, TransferOption, String) -> Unit,
        amountState: MutableState<String>,
        amountError: String?,
        descriptionState: MutableState<String>,
        dateState: MutableState<String>,
        datePickerState: DatePickerState,
        today: LocalDate,
        dateError: String?,
        option: TransferOption,
        onOptionChange: (TransferOption) -> Unit
    ) {
        val focusManager = LocalFocusManager.current
        val scrollState = rememberScrollState()
        val theme by LocalThemeManager.current.currentTheme()
        val gutter = dimensionResource(R.dimen.horizontal_gutter)
        // Local flag set by the info icon; the bottom sheet's dismiss lambda clears it again.
        var showTimeInfo by remember { mutableStateOf(false) }
        if (showTimeInfo) {
            TimeInfoBottomSheet({ showTimeInfo = false })
        }
        // The inner column takes all remaining height with weight 1f and scrolls, so the Review
        // footer below it stays pinned on screen.
        Column(Modifier.fillMaxSize()) {
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .fillMaxSize()
            ) {
                TopSpacer()
                if (alert != null) {
                    // Bring the alert into view whenever it changes
                    LaunchedEffect(alert) {
                        scrollState.animateScrollTo(0)
                    }
                    Box(
                        Modifier
                            .background(theme.colors.surface.secondary)
                            .padding(horizontal = gutter, vertical = 16.dp)
                    ) {
                        AlertBanner(
                            type = alert.first,
                            message = alert.second,
                            dismissible = true,
                            testTag = stringResource(R.string.test_tag_feedback, LocalTestTagPrefix.current),
                            onDismiss = onAlertDismiss
                        )
                    }
                }
                // Account errors are wrapped as AnnotatedString only when present, and null is
                // passed otherwise.
                SelectedAccounts(
                    Modifier.fillMaxWidth(),
                    gutter,
                    fromAccount,
                    toAccount,
                    if (fromAccountError != null) AnnotatedString(fromAccountError) else null,
                    if (toAccountError != null) AnnotatedString(toAccountError) else null,
                    onFromAccountClick,
                    onToAccountClick
                )
                HorizontalDivider(color = theme.colors.border.primary)
                val amountFocusRequester = remember { FocusRequester() }
                AmountField(
                    modifier = Modifier
                        .semantics {
                            // The semantics error is set only when there is an amount error, so
                            // accessibility services report the field as invalid exactly when it
                            // is shown in error.
                            if (amountError != null) {
                                error(amountError)
                            }
                        }
                        .testTag(stringResource(R.string.test_tag_amount_value, LocalTestTagPrefix.current))
                        .fillMaxWidth()
                        .padding(horizontal = gutter)
                        .padding(top = 16.dp)
                        .focusRequester(amountFocusRequester),
                    readOnly = false,
                    valueState = amountState,
                    label = { Text(stringResource(R.string.amount)) },
                    suffix = stringResource(R.string.usd),
                    supportingText = supportingErrorText(amountError),
                    isError = amountError != null
                )
                // Separate FocusRequester instances for the amount and date fields are remembered
                // across recompositions.
                val dateFocusRequester = remember { FocusRequester() }
                DateField(
                    modifier = Modifier
                        .semantics {
                            // Mirrors the amount field: the date error is exposed to accessibility
                            // only while present.
                            if (dateError != null) {
                                error(dateError)
                            }
                        }
                        .testTag(stringResource(R.string.test_tag_date_value, LocalTestTagPrefix.current))
                        .fillMaxWidth()
                        .padding(horizontal = gutter)
                        .padding(top = 16.dp)
                        .focusRequester(dateFocusRequester),
                    readOnly = false,
                    state = dateState,
                    label = { Text(stringResource(R.string.date)) },
                    supportingText = supportingErrorText(dateError),
                    isError = dateError != null,
                    datePickerState = datePickerState
                )
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = gutter)
                        .padding(top = 16.dp)
                        .background(LocalThemeManager.current.currentTheme().value.colors.surface.secondary)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.time),
                            modifier = Modifier.testTag(
                                stringResource(R.string.test_tag_time, LocalTestTagPrefix.current)
                            ),
                            fontSize = 20.sp,
                            lineHeight = 25.sp
                        )
                        // Opens the time information bottom sheet by setting the local
                        // showTimeInfo flag.
                        IconButton(
                            onClick = { showTimeInfo = true },
                            modifier = Modifier.testTag(
                                stringResource(R.string.test_tag_info, LocalTestTagPrefix.current)
                            )
                        ) {
                            Icon(Icons.Outlined.Info, contentDescription = null)
                        }
                    }
                    // The selectableGroup modifier groups the radio buttons for accessibility. The
                    // comparisons below match the date field's raw text against today formatted
                    // with dateFieldFormat, so any text that is not exactly that string counts as
                    // another day.
                    Column(Modifier.selectableGroup()) {
                        // Which time options are offered depends on the transfer window and on whether today is picked
                        when (transferWindow) {
                            // In the LOCKOUT window no time option is offered; submit rejects the
                            // transfer in this window anyway.
                            TransferWindow.LOCKOUT -> {}
                            // In PRE_DAY, Immediately is offered only when the field holds today,
                            // and start-of-day and end-of-day are always offered. No option is
                            // forced in this branch.
                            TransferWindow.PRE_DAY -> {
                                if (dateFieldFormat.format(today) == dateState.value) {
                                    ImmediatelyRadioButton(option, onOptionChange)
                                }
                                StartOfDayRadioButton(option, onOptionChange)
                                EndOfDayRadioButton(option, onOptionChange)
                            }
                            // In DAY, today allows Immediately or end-of-day, and another day
                            // allows start-of-day or end-of-day. onOptionChange swaps an option
                            // that is not offered for that date's counterpart; the new value
                            // reaches option on the next recomposition.
                            TransferWindow.DAY -> {
                                if (dateFieldFormat.format(today) == dateState.value) {
                                    // Example: with option FUT and the date field changed to
                                    // today, FUT becomes NOW because start-of-day is not offered
                                    // for today in this window.
                                    if (option == TransferOption.FUT) {
                                        onOptionChange(TransferOption.NOW)
                                    }
                                    ImmediatelyRadioButton(option, onOptionChange)
                                } else {
                                    if (option == TransferOption.NOW) {
                                        onOptionChange(TransferOption.FUT)
                                    }
                                    StartOfDayRadioButton(option, onOptionChange)
                                }
                                EndOfDayRadioButton(option, onOptionChange)
                            }
                            // In LATE_DAY, today allows only Immediately, so any other option is
                            // replaced by NOW. Another day offers start-of-day and end-of-day, and
                            // NOW is replaced by FUT.
                            TransferWindow.LATE_DAY -> {
                                if (dateFieldFormat.format(today) == dateState.value) {
                                    if (option != TransferOption.NOW) {
                                        onOptionChange(TransferOption.NOW)
                                    }
                                    ImmediatelyRadioButton(option, onOptionChange)
                                } else {
                                    if (option == TransferOption.NOW) {
                                        onOptionChange(TransferOption.FUT)
                                    }
                                    StartOfDayRadioButton(option, onOptionChange)
                                    EndOfDayRadioButton(option, onOptionChange)
                                }
                            }
                            // In POST_DAY, no options are shown when the field holds today;
                            // validateDate rejects today in this window. For any other date NOW is
                            // replaced by FUT, and start-of-day and end-of-day are offered.
                            TransferWindow.POST_DAY -> {
                                if (dateFieldFormat.format(today) != dateState.value) {
                                    if (option == TransferOption.NOW) {
                                        onOptionChange(TransferOption.FUT)
                                    }
                                    StartOfDayRadioButton(option, onOptionChange)
                                    EndOfDayRadioButton(option, onOptionChange)
                                }
                            }
                        }
                    }
                }
                // The field receives maxLength 42 and the extra allowedChars. The supporting text
                // counts characters against that same limit, for example 7 typed characters shows
                // 7/42.
                AlphanumericField(
                    modifier = Modifier
                        .padding(horizontal = gutter)
                        .padding(vertical = 16.dp)
                        .fillMaxWidth()
                        .testTag(stringResource(R.string.test_tag_description_value, LocalTestTagPrefix.current)),
                    valueState = descriptionState,
                    maxLength = 42,
                    label = { Text(stringResource(R.string.description)) },
                    supportingText = { Text("${descriptionState.value.length}/42") },
                    allowedChars = " /#\$%@",
                    options = KeyboardOptions(imeAction = ImeAction.Done)
                )
            }
            Box(
                modifier = Modifier
                    .background(theme.colors.surface.secondary)
                    .padding(vertical = 24.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The button width is capped at 343.dp and otherwise fills the footer.
                PrimaryButton(
                    label = stringResource(R.string.review),
                    testTag = stringResource(R.string.test_tag_review, LocalTestTagPrefix.current),
                    modifier = Modifier
                        .widthIn(max = 343.dp)
                        .fillMaxWidth(),
                    onClick = {
                        focusManager.clearFocus(true)
                        onReviewClick(
                            normalizeAmount(amountState.value),
                            normalizeDate(dateState.value),
                            option,
                            descriptionState.value
                        )
                    }
                )
            }
        }
    }

    /**
     * The route is CreateTransferScreen with seven optional query placeholders, so the same
     * destination serves a new transfer (no arguments) and an edit (all values prefilled).
     */
    companion object : NavDestinationRoute {
        private val ROUTE = "CreateTransferScreen" +
                "?pendingTransferId={pendingTransferId}" +
                "&transferFromAccount={transferFromAccount}" +
                "&transferToAccount={transferToAccount}" +
                "&transferDate={transferDate}" +
                "&transferOption={transferOption}" +
                "&transferAmount={transferAmount}" +
                "&transferDescription={transferDescription}"

        override val route: String
            get() = ROUTE

        /**
         * Every argument is declared as a nullable string, so an omitted query parameter resolves
         * to null and the view model falls back to its defaults.
         */
        override val arguments: List<NamedNavArgument> = listOf(
            "pendingTransferId", "transferFromAccount", "transferToAccount", "transferDate", "transferOption",
            "transferAmount", "transferDescription"
        ).map { name -> navArgument(name) { type = NavType.StringType; nullable = true } }
    }

    /** The screen's values come from its route's arguments (an edit's transfer, or none for a new one). */
    @HiltViewModel
    class CreateTransferScreenViewModel @Inject constructor(
        @ApplicationContext val context: Context,
        private val navigationManager: NavigationManager,
        private val transfersRepository: TransfersRepository,
        private val logManager: LogManager,
        private val clock: Clock,
        args: SavedStateHandle,
    ) : ViewModel() {
        /**
         * A blank pendingTransferId means a new transfer. A non-blank one switches submit to edit
         * mode, where changed fields are collected and the edit label is logged.
         */
        val pendingTransferId: String = args["pendingTransferId"] ?: ""
        private val selectedFromAccount: String = args["transferFromAccount"] ?: ""
        private val selectedToAccount: String = args["transferToAccount"] ?: ""
        val amount: String = args["transferAmount"] ?: ""
        private val date: String = args["transferDate"] ?: ""
        /**
         * valueOf throws IllegalArgumentException for a name that is not a TransferOption
         * constant. An absent argument yields NOW.
         */
        val time: TransferOption = args.get<String>("transferOption")?.let { TransferOption.valueOf(it) } ?: TransferOption.NOW
        val description: String = args["transferDescription"] ?: ""

        /**
         * Uses the saved state of the navigation manager's current back stack entry, not the
         * constructor's args handle. The !! throws if there is no current entry when the view
         * model is created.
         */
        private val savedStateHandle = navigationManager.currentBackStackEntry!!.savedStateHandle

        val isLoading = MutableStateFlow(false)

        /**
         * today is fixed at construction in transferTimeZone and is not refreshed by submit,
         * unlike transferWindow.
         */
        val today: LocalDate = clock.todayIn(transferTimeZone)

        /**
         * Computed from the injected clock at construction. Only submit recomputes it.
         */
        val transferWindow = MutableStateFlow(transferWindowAt(clock.now()))

        /**
         * A date from the route is parsed with transferDateFormat. Otherwise the default is today,
         * or one day after today when the window is POST_DAY, since validateDate rejects today in
         * that window.
         */
        val initialDate: LocalDate = if (date.isNotBlank()) {
            transferDateFormat.parse(date)
        } else {
            today.plus(if (transferWindow.value == TransferWindow.POST_DAY) 1 else 0, DateTimeUnit.DAY)
        }

        /**
         * Initial banner: the vmob1111 info message in LOCKOUT, or the vmob1113 info message in
         * POST_DAY when the route's date is today. Otherwise no banner.
         */
        val alert: MutableStateFlow<Pair<AlertType, String>?> = MutableStateFlow(
            if (transferWindow.value == TransferWindow.LOCKOUT) {
                AlertType.INFO to context.getString(R.string.vmob1111)
            } else if (transferWindow.value == TransferWindow.POST_DAY && initialDate == today) {
                AlertType.INFO to context.getString(R.string.vmob1113)
            } else {
                null
            }
        )

        /**
         * Saved-state flows keyed SELECTED_FROM_ACCOUNT and SELECTED_TO_ACCOUNT; the route's
         * account ids serve only as their initial values.
         */
        private val selectedFromAccountId =
            savedStateHandle.getStateFlow<String?>("SELECTED_FROM_ACCOUNT", selectedFromAccount)
        private val selectedToAccountId =
            savedStateHandle.getStateFlow<String?>("SELECTED_TO_ACCOUNT", selectedToAccount)

        /**
         * The account is the first repository account whose id matches the selected id, recomputed
         * when either flow changes. The initial value is looked up synchronously from the
         * repository's current list, so the first read already matches.
         */
        val fromAccount: StateFlow<TransferAccount?> =
            combine(transfersRepository.fromAccounts, selectedFromAccountId) { accounts, accountId ->
                accounts.firstOrNull { it.id == accountId }
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(),
                transfersRepository.fromAccounts.value.firstOrNull { it.id == selectedFromAccountId.value }
            )

        val toAccount: StateFlow<TransferAccount?> =
            combine(transfersRepository.toAccounts, selectedToAccountId) { accounts, accountId ->
                accounts.firstOrNull { it.id == accountId }
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(),
                transfersRepository.toAccounts.value.firstOrNull { it.id == selectedToAccountId.value }
            )

        /**
         * Maps the chosen account's errorMessageRes to a string, and gives null when there is no
         * account or no resource.
         */
        val fromAccountError: StateFlow<String?> = fromAccount.map { account ->
            account?.errorMessageRes?.let { context.getString(it) }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        val toAccountError: StateFlow<String?> = toAccount.map { account ->
            account?.errorMessageRes?.let { context.getString(it) }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        /**
         * Written by submit: cleared at the start and set when the amount is blank.
         */
        val amountError = MutableStateFlow<String?>(null)

        /**
         * Written by submit and by validateDate with the first date rule that fails.
         */
        val dateError = MutableStateFlow<String?>(null)

        /**
         * The date picker passes UTC millis. The date is taken in UTC and must be neither before
         * the minimum nor after the maximum set by the two private checks below.
         */
        val selectableDates: SelectableDates = object : SelectableDates {
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                val instant = Instant.fromEpochMilliseconds(utcTimeMillis)
                return !isBeforeMinDate(instant) && !isAfterMaxDate(instant)
            }
        }

        /**
         * The window is logged with the device's default time zone at construction, and again in
         * submit.
         */
        init {
            logManager.logTransferWindow(
                "CreateTransferScreenViewModel",
                transferWindow.value,
                TimeZone.currentSystemDefault()
            )
            // Surface account errors as an alert as soon as they appear
            combine(fromAccountError, toAccountError) { fromError, toError ->
                if (fromError != null && toError != null) {
                    alert.value = AlertType.ERROR to context.getString(R.string.vmob1213)
                } else if (fromError != null) {
                    alert.value = AlertType.ERROR to context.getString(R.string.vmob1192)
                } else if (toError != null) {
                    alert.value = AlertType.ERROR to context.getString(R.string.vmob1191)
                }
            }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
        }

        /**
         * Example: with today as day 0, day 45 is still selectable and day 46 is not.
         */
        private fun isAfterMaxDate(utcTime: Instant): Boolean {
            return utcTime.toLocalDateTime(TimeZone.UTC).date > today.plus(45, DateTimeUnit.DAY)
        }

        /**
         * In POST_DAY today itself is also too early, so the earliest date is tomorrow. In other
         * windows today is allowed.
         */
        private fun isBeforeMinDate(utcTime: Instant): Boolean {
            if (transferWindow.value == TransferWindow.POST_DAY) {
                return utcTime.toLocalDateTime(TimeZone.UTC).date <= today
            }
            return utcTime.toLocalDateTime(TimeZone.UTC).date < today
        }

        /**
         * The POST_DAY check runs before isBeforeMinDate, which would also reject today in that
         * window, so today gets the more specific vmob1112 message rather than vmob1182. A parse
         * that throws IllegalArgumentException gives the vmob9006 message.
         */
        private fun validateDate(dateString: String): Boolean {
            try {
                val date = transferDateFormat.parse(dateString)
                if (transferWindow.value == TransferWindow.POST_DAY && date == today) {
                    dateError.value = context.getString(R.string.vmob1112)
                    return false
                }
                // The parsed date is turned into UTC midnight so the same UTC-based range checks
                // serve both the picker and typed input.
                if (isBeforeMinDate(date.atStartOfDayIn(TimeZone.UTC))) {
                    dateError.value = context.getString(R.string.vmob1182)
                    return false
                }
                if (isAfterMaxDate(date.atStartOfDayIn(TimeZone.UTC))) {
                    dateError.value = context.getString(R.string.vmob1183)
                    return false
                }
                dateError.value = null
                return true
            } catch (e: IllegalArgumentException) {
                dateError.value = context.getString(R.string.vmob9006)
                return false
            }
        }

        /**
         * Pops the back stack up to and including this screen's route pattern.
         */
        fun navigateBack() {
            navigationManager.popBackStack(CreateTransferScreen.route, true)
        }

        fun clearAlert() {
            alert.value = null
        }

        /**
         * Opens the from-account picker with the currently selected to-account passed as
         * excludeAccount, so the same account is not offered on both sides.
         */
        fun navigateToFromAccount() {
            val query = if (selectedToAccountId.value != null) "?excludeAccount=${selectedToAccountId.value}" else ""
            navigationManager.navigate("FromAccountScreen$query")
        }

        /**
         * Validation and navigation run together on Review. Errors and the alert are reset and
         * rebuilt from the current inputs each time, and the screen advances only when every check
         * passes.
         */
        fun submit(transferAmount: String, dateString: String, timeOption: TransferOption, description: String) {
            // The window is refreshed at submit time so validation uses the current time rather
            // than the window from when the screen opened.
            transferWindow.value = transferWindowAt(clock.now())
            logManager.logTransferWindow(
                "CreateTransferScreenViewModel",
                transferWindow.value,
                TimeZone.currentSystemDefault()
            )
            alert.value = null
            amountError.value = null
            dateError.value = null
            // LOCKOUT fails at once with the vmob1111 error. Amount, date and account checks are
            // skipped, so their errors stay cleared.
            val isValid = when (transferWindow.value) {
                TransferWindow.LOCKOUT -> {
                    alert.value = AlertType.ERROR to context.getString(R.string.vmob1111)
                    false
                }
                else -> {
                    var valid = when {
                        // Checked by blank account id, most specific first. Both missing gives
                        // vmob1213, from missing gives vmob1192, to missing gives vmob1191. These
                        // are the same messages the init combine uses for account errors.
                        fromAccount.value?.id.isNullOrBlank() && toAccount.value?.id.isNullOrBlank() -> {
                            alert.value = AlertType.ERROR to context.getString(R.string.vmob1213)
                            false
                        }
                        fromAccount.value?.id.isNullOrBlank() -> {
                            alert.value = AlertType.ERROR to context.getString(R.string.vmob1192)
                            false
                        }
                        toAccount.value?.id.isNullOrBlank() -> {
                            alert.value = AlertType.ERROR to context.getString(R.string.vmob1191)
                            false
                        }
                        else -> {
                            alert.value = null
                            true
                        }
                    }
                    // The amount is only checked for being blank here. The error uses vmob7058
                    // with the transfer_amount label passed as its format argument.
                    if (transferAmount.isBlank()) {
                        amountError.value = context.getString(
                            R.string.vmob7058,
                            context.getString(R.string.transfer_amount)
                        )
                        valid = false
                    } else {
                        amountError.value = null
                    }
                    // validateDate writes its own error message whenever it fails.
                    if (!validateDate(dateString)) {
                        valid = false
                    } else {
                        dateError.value = null
                    }
                    valid
                }
            }
            // When editing an existing transfer, collect the labels of the fields that were changed
            val changedFields = ArrayList<String>()
            // Compares against the route's original values, not the latest picked ones, so an
            // account changed and then changed back counts as unchanged.
            if (pendingTransferId.isNotBlank()) {
                if (fromAccount.value?.id != selectedFromAccount) {
                    changedFields.add(context.getString(R.string.from))
                }
                if (toAccount.value?.id != selectedToAccount) {
                    changedFields.add(context.getString(R.string.to))
                }
                if (transferAmount != amount) {
                    changedFields.add(context.getString(R.string.amount))
                }
                if (dateString != date) {
                    changedFields.add(context.getString(R.string.date))
                }
                if (timeOption != time) {
                    changedFields.add(context.getString(R.string.time))
                }
                if (description != this.description) {
                    changedFields.add(context.getString(R.string.description))
                }
            }
            // Logged for both valid and invalid attempts, after validation has settled isValid.
            logManager.logTransferValidation(
                "CreateTransferScreenViewModel",
                transferWindow.value,
                dateString,
                timeOption,
                fromAccount.value,
                toAccount.value,
                transferAmount,
                isValid
            )
            // The action label is create for a new transfer and edit when a pending transfer id is
            // present.
            val action: String = if (pendingTransferId.isBlank()) {
                context.getString(R.string.create)
            } else {
                context.getString(R.string.edit)
            }
            // Exhaustive over the three options, so adding an option requires a label here.
            val timeLabel: String = when (timeOption) {
                TransferOption.NOW -> context.getString(R.string.immediately)
                TransferOption.FUT -> context.getString(R.string.start_of_day)
                TransferOption.EOD -> context.getString(R.string.end_of_day)
            }
            logManager.logReviewButton(isValid, action, changedFields, timeLabel)
            // Only the description is Uri-encoded; the other values are appended as given. An
            // empty description is omitted, so the review route receives no value for it.
            if (isValid) {
                val route = StringBuilder("ReviewAndSubmitScreen")
                route.append("?pendingTransferId=$pendingTransferId")
                route.append("&transferFromAccount=${fromAccount.value?.id}")
                route.append("&transferToAccount=${toAccount.value?.id}")
                route.append("&transferAmount=$transferAmount")
                route.append("&transferOption=$timeOption")
                route.append("&transferDate=$dateString")
                if (description.isNotEmpty()) {
                    route.append("&transferDescription=${Uri.encode(description)}")
                }
                navigationManager.navigate(route.toString())
            }
        }

        /**
         * Mirrors navigateToFromAccount: the from-account is excluded from the to-account picker.
         */
        fun navigateToToAccount() {
            val query = if (selectedFromAccountId.value != null) "?excludeAccount=${selectedFromAccountId.value}" else ""
            navigationManager.navigate("ToAccountScreen$query")
        }

        companion object
    }
}
