/*
 * Shows one check of a deposit and lets the user review, edit or delete it. Content turns the
 * injected DepositDetailsViewModel's flows into Compose states, adds a few local states, and hands
 * them all to CheckDetailsScaffold. The scaffold draws the wizard frame, the spinner, the delete
 * dialog and the deleted notice, and then renders CheckDetailsContent under a test-tag prefix.
 * Validation errors go from the view model's invalid fields through ErrorEntriesMapper to one
 * error composable per field key. injectPresenter must be called before the first composition.
 */
package com.gallazo.vanmo.deposits.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.activity.OnBackPressedDispatcher
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.camera.RetakeLauncher
import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData
import com.raltevo.android.vhbuildertools.depositdetails.DepositDetailsViewModel
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.gallazo.library.components.inputs.CountryCode
import com.gallazo.vanmo.deposits.R
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.gallazo.vanmo.deposits.data.ui.Item
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix

/**
 * A navigation screen whose route carries a depositId path argument and an itemId query argument;
 * the companion object builds both the route pattern and concrete routes.
 */
class CheckDetailsScreen : BaseScreen() {

    /**
     * Set only by injectPresenter. Content reads it at its first composition, so composing before
     * injection throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DepositDetailsViewModel

    internal fun injectPresenter(presenter: DepositDetailsViewModel) {
        this.presenter = presenter
    }

    @Composable
    @Suppress("LongMethod")
    override fun Content(it: NavBackStackEntry) {
        // Null when no dispatcher owner is in scope; the close button then does nothing, because
        // the scaffold's close handler calls the dispatcher through a safe call.
        val bottomSheet = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

        // Remembered per screen instance, so a later injectPresenter call is not seen by this
        // composition while the same screen object stays on display.
        @Suppress("SimpleNameShadowing")
        val presenter = remember(this) { presenter }

        val scrollState = rememberScrollState()
        // Drives the deleted-check notice; the notice's dismiss callback sets it back to false.
        val isDeleteConfirmShown = remember { mutableStateOf(false) }

        val invalidFields = presenter.invalidFields.collectAsState()
        // derivedStateOf reruns ErrorEntriesMapper only when the invalid-fields map changes, so
        // keys and messages turn into composables once per change instead of on every
        // recomposition; an empty map gives an empty result.
        val errorEntries: State<Map<String, @Composable () -> Unit>> =
            remember(invalidFields) { derivedStateOf(ErrorEntriesMapper(invalidFields)) }

        // Gathers every state the layout reads into one object. The collectAsState calls tie their
        // flow subscriptions to this composition. amountInput starts as the active item's amount
        // with every non-digit dropped, so "1,234.50" becomes "123450". It has no remember key, so
        // later changes to the item do not reset it.
        val scaffold = CheckDetailsScaffold(
            presenter = presenter,
            sheet = bottomSheet,
            screen = this@CheckDetailsScreen,
            isDeleteConfirmShown = isDeleteConfirmShown,
            feedbackShown = presenter.isFeedbackShown.collectAsState(),
            routingShown = presenter.isShowingRouting.collectAsState(),
            accountShown = presenter.isShowingAccount.collectAsState(),
            editingShown = presenter.isEditing.collectAsState(),
            scrollState = scrollState,
            themeColors = com.gallazo.vanmo.deposits.ui.theme.themeColors(),
            fieldStates = remember(presenter) { presenter.discretionaryStates(required = true) },
            optionalFieldStates = remember(presenter) { presenter.discretionaryStates(required = false) },
            isOptionalInfoShown = remember { mutableStateOf(false) },
            amountInput = remember { mutableStateOf(presenter.activeItem().value.amount.filter { it.isDigit() }) },
            feedback = presenter.feedback.collectAsState(),
            submitEnabled = presenter.submitEnabled.collectAsState(),
            imageCapture = conductor,
            logManager = logManager,
            checkItem = presenter.activeItem().collectAsState(),
            entitlementRoles = presenter.roles.collectAsState(),
            approvalRequired = presenter.approvalRequired.collectAsState(),
            errorEntries = errorEntries,
            countryCodes = presenter.countryCodes.collectAsState(emptyList())
        )
        scaffold.Content(it)
    }

    /** The check's own lines: its number, account, routing number and date. */
    @Composable
    fun CheckDetails(colors: ThemeColorsProvider, item: Item) {
        // Each label becomes a test tag by lowercasing it and removing whitespace. Under the
        // prefix the scaffold provides, "Check number" gets the tag "Deposits_Detail_checknumber"
        // and its value gets "Deposits_Detail_checknumbervalue".
        listOf("Check number" to item.checkNumber, "Account number" to item.checkAccountNumber,
            "Routing number" to item.routingNumber, "Check date" to item.checkDate).forEach { (label, value) ->
            val tag = LocalTestTagPrefix.current + label.lowercase().filter { !it.isWhitespace() }
            Text(label, Modifier.padding(top = 12.dp).testTag(tag), color = colors.colors.text.secondary)
            Text(value, Modifier.testTag(tag + "value"), color = colors.colors.text.primary)
        }
    }

    companion object {
        /**
         * The pattern form of the route. Besides registering the destination, the scaffold
         * compares it with the current route to decide whether this screen is on top before
         * popping it.
         */
        fun route(): String = "CheckDetailsScreen/{depositId}?itemId={itemId}"

        /** The details of the deposit's check itemId. */
        fun route(depositId: Int, itemId: Int): String = "CheckDetailsScreen/$depositId?itemId=$itemId"

        // The states the card reads, by their reader's names.
        fun getCheckItemState(checkItem: State<Item>): Item = checkItem.value
        fun isSaving(isSaving: State<Boolean>): Boolean = isSaving.value
        fun isDeleteDialogOpen(isDeleteDialogOpen: State<Boolean>): Boolean = isDeleteDialogOpen.value
        fun getEntitlementRoleSet(roles: State<Set<EntitlementRole>>): Set<EntitlementRole> = roles.value
    }

    /** Implementation-only: layout + wiring for the check detail screen. */
    private class CheckDetailsScaffold(
        private val presenter: DepositDetailsViewModel,
        private val sheet: OnBackPressedDispatcher?,
        private val screen: CheckDetailsScreen,
        private val isDeleteConfirmShown: MutableState<Boolean>,
        private val feedbackShown: State<Boolean>,
        private val routingShown: State<Boolean>,
        private val accountShown: State<Boolean>,
        private val editingShown: State<Boolean>,
        private val scrollState: ScrollState,
        private val themeColors: ThemeColorsProvider,
        private val fieldStates: Map<String, Pair<DiscretionaryData, MutableState<String>>>,
        private val optionalFieldStates: Map<String, Pair<DiscretionaryData, MutableState<String>>>,
        private val isOptionalInfoShown: MutableState<Boolean>,
        private val amountInput: MutableState<String>,
        private val feedback: State<Pair<AlertType, String>?>,
        private val submitEnabled: State<Boolean>,
        private val imageCapture: RetakeLauncher,
        private val logManager: LogManager,
        private val checkItem: State<Item>,
        private val entitlementRoles: State<Set<EntitlementRole>>,
        private val approvalRequired: State<Boolean>,
        private val errorEntries: State<Map<String, @Composable () -> Unit>>,
        private val countryCodes: State<List<CountryCode>>
    ) {
        /**
         * The body composes in a fixed order: spinner or pop check, delete dialog, deleted notice,
         * then the main content. Each step reads its own State, so a change to any of them
         * recomposes this lambda.
         */
        @Composable
        fun Content(it: NavBackStackEntry) {
            val title = presenter.screenTitle()
            // A no-op handler, because showBackButton is false and the back arrow is never shown.
            val onBack = remember { {} }
            // Close goes to the system back dispatcher. The handler is rebuilt only when the
            // dispatcher changes, and it yields Unit when there is no dispatcher.
            val onClose = remember(sheet) { { sheet?.onBackPressed() ?: Unit } }
            wizardScreen(
                title,
                "Deposits_Detail",
                showBackButton = false,
                onBackClick = onBack,
                onCloseClick = onClose,
                content = { paddingValues ->
                    if (feedbackShown.value) {
                        // The spinner is drawn alongside the rest, not instead of it: the if-chain
                        // below still runs, so the dialogs and the content compose too.
                        ProgressSpinner()
                    } else if (routingShown.value || accountShown.value) {
                        // This screen is popped only when the current route equals the pattern
                        // route. If another destination is on top, the code falls through and the
                        // content is still drawn.
                        val topDestination = screen.navigationManager.currentRoute
                        if (topDestination == route()) {
                            screen.navigationManager.popBackStack(route(), true)
                            // This screen is being popped, so nothing else is drawn.
                            return@wizardScreen
                        }
                    }
                    if (editingShown.value) {
                        // The method references are remembered per presenter, so the dialog gets
                        // the same callback objects on every recomposition.
                        ConfirmationDialog(
                            title = stringResource(id = R.string.delete_deposit_item),
                            message = stringResource(id = R.string.delete_item_message),
                            onConfirmClick = remember(presenter) { presenter::confirmDelete },
                            onDismissClick = remember(presenter) { presenter::cancelDelete }
                        )
                    }
                    if (isDeleteConfirmShown.value) {
                        // Dismissing the notice clears isDeleteConfirmShown, so the notice leaves
                        // the composition on the next recomposition.
                        com.raltevo.android.vhbuildertools.O8.DepositNotices.CheckDeletedNotice(
                            remember(isDeleteConfirmShown) { { isDeleteConfirmShown.value = false } }
                        )
                    }
                    CompositionLocalProvider(LocalTestTagPrefix provides "Deposits_Detail_") {
                        // Rendered inside the prefix provider, so every test tag built from
                        // LocalTestTagPrefix here, CheckDetails' tags included, begins with
                        // "Deposits_Detail_".
                        CheckDetailsContent(
                            paddingValues = paddingValues,
                            scrollState = scrollState,
                            colors = themeColors,
                            viewModel = presenter,
                            screen = screen,
                            discretionaryMap = fieldStates,
                            optionalMap = optionalFieldStates,
                            isOptionalInfoExpanded = isOptionalInfoShown,
                            amountState = amountInput,
                            validationResultState = feedback,
                            savingState = submitEnabled,
                            cameraPermissionState = imageCapture,
                            logManager = logManager,
                            checkItemState = checkItem,
                            entitlementRolesState = entitlementRoles,
                            deleteDialogOpenState = approvalRequired,
                            actionMapState = errorEntries,
                            countryCodesState = countryCodes
                        ).renderContent()
                    }
                }
            )
        }
    }

    /**
     * Implements a plain function type so it can be passed straight to derivedStateOf.
     * errors.value is read inside invoke, so the map read is tracked and a new map triggers
     * recomputation.
     */
    private class ErrorEntriesMapper(
        private val errors: State<Map<String, String>>
    ) : () -> Map<String, @Composable () -> Unit> {
        /**
         * mapValues keeps every field key and wraps only its message, so the result has exactly
         * one entry per invalid field.
         */
        override fun invoke(): Map<String, @Composable () -> Unit> =
            errors.value.mapValues { (_, message) ->
                @Composable {
                    // Stacks the error icon above the message, both aligned to the start edge.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.input_error),
                            contentDescription = ""
                        )
                        Text(text = message)
                    }
                }
            }
    }
}
