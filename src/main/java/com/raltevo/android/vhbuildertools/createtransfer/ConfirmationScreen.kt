/*
 * Shows a read-only summary of a submitted transfer, reached through a route whose query
 * parameters carry every transfer field as a string. The companion object declares that route and
 * its nullable string arguments. The Hilt view model reads the same argument names from its
 * SavedStateHandle once, at construction, and resolves the two account numbers to TransferAccount
 * objects from the repository's current lists. Content places a test-tag prefix in a composition
 * local and passes the view model's values to showConfirmationDetails, which renders a scrolling
 * detail list above a pinned Close button. Closing writes a refresh flag onto the transfers
 * screen's back stack entry and then pops back to that screen.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.accounts.TransferAccount
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.designsystem.TopSpacer as HeaderSpacer
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix as LocalTransferId
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton as Button
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import dagger.hilt.android.lifecycle.HiltViewModel
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigator.NavigationManager
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.transfers.TransfersRepository
import com.gallazo.vanmo.transfers.data.TransferOption
import com.gallazo.vanmo.transfers.R
import javax.inject.Inject

class ConfirmationScreen @Inject constructor() : ComposableDestination {

    /**
     * Returns the companion object through routeKey, so the route and arguments come from the
     * NavDestinationRoute members declared below. As a getter it is evaluated on each access, so
     * it does not depend on the order in which routeKey is initialised.
     */
    override val destination get() = routeKey

    companion object : NavDestinationRoute {
        /**
         * Every field is an optional query parameter. Each placeholder name must match both an
         * entry in the arguments list below and the key the view model reads from
         * SavedStateHandle; a renamed parameter silently arrives as null.
         */
        private val routePattern = "TransferConfirmation?pendingTransferId={pendingTransferId}&transferFromAccount={transferFromAccount}&transferToAccount={transferToAccount}&transferDate={transferDate}&transferOption={transferOption}&transferAmount={transferAmount}&referenceNumber={referenceNumber}&transferDescription={transferDescription}"

        override val route: String
            get() = routePattern

        /**
         * Each name becomes a StringType argument marked nullable, so a parameter missing from the
         * navigated URL yields null instead of failing navigation. The view model then substitutes
         * its own defaults.
         */
        override val arguments: List<NamedNavArgument> = listOf(
            "pendingTransferId", "transferFromAccount", "transferToAccount", "transferDate", "transferOption",
            "transferAmount", "referenceNumber", "transferDescription"
        ).map { name -> navArgument(name) { type = NavType.StringType; nullable = true } }
    }

    /**
     * Holds a reference to the companion object, not a copy of its fields.
     */
    private val routeKey = ConfirmationScreen

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) {
            // Obtained inside the scaffold without an explicit owner, so it is scoped to the
            // current ViewModelStoreOwner. Under Navigation Compose that is the back stack entry,
            // whose SavedStateHandle holds the route arguments read in the view model.
            val viewModel = hiltViewModel<ConfirmationViewModel>()
            // Screen id prefix used to build the test tags below
            CompositionLocalProvider(
                LocalTransferId provides stringResource(R.string.screen_id_transfer_confirmation) + "_"
            ) {
                // The back and close callbacks do nothing and the close button is hidden, so the
                // on-screen exit wired here is the Close button at the bottom, which calls
                // onCloseClicked.
                wizardScreen(
                    appBarTitle = stringResource(R.string.screen_title_confirmation),
                    onCloseClick = {},
                    onBackClick = {},
                    showCloseButton = false,
                ){ _ ->
                    showConfirmationDetails(
                        fromAccount = viewModel.getFromAccount(),
                        toAccount = viewModel.getToAccount(),
                        amount = viewModel.getAmount(),
                        referenceNumber = viewModel.getReferenceNumber(),
                        date = viewModel.getDate(),
                        option = viewModel.getTransferOption(),
                        description = viewModel.getDescription(),
                        onClose = viewModel::onCloseClicked
                    )
                }
            }
        }
    }

    /**
     * Every field is computed once in the constructor, and the getters only return those stored
     * values. A change to the arguments or to the repository lists after creation is therefore not
     * reflected on screen.
     */
    @HiltViewModel
    class ConfirmationViewModel @Inject constructor(
        private val navigationManager: NavigationManager,
        private val transfersRepository: TransfersRepository,
        private val logManager: LogManager,
        args: SavedStateHandle,
    ) : ViewModel(){
        /**
         * Missing arguments become empty strings. For the two account numbers that empty string is
         * then used as the lookup key below.
         */
        private val fromAccountNumber: String = args["transferFromAccount"] ?: ""
        private val toAccountNumber: String = args["transferToAccount"] ?: ""
        private val amount: String = args["transferAmount"] ?: ""
        private val date: String = args["transferDate"] ?: ""
        /**
         * The argument is converted with valueOf, so it must exactly match a constant name such as
         * "FUT". A non-matching string throws IllegalArgumentException while the view model is
         * being built. A missing argument falls back to NOW.
         */
        private val time: TransferOption = args.get<String>("transferOption")?.let { TransferOption.valueOf(it) } ?: TransferOption.NOW
        private val description: String = args["transferDescription"] ?: ""
        private val referenceNumber: String = args["referenceNumber"] ?: ""

        /**
         * Reads the repository's current list value once and takes the first account whose
         * accountNumber equals the argument. If no account matches, first throws
         * NoSuchElementException during construction; an absent argument searches for an empty
         * accountNumber.
         */
        private val fromAccount: TransferAccount = transfersRepository.fromAccounts.value.first { it.accountNumber == fromAccountNumber }
        private val toAccount: TransferAccount = transfersRepository.toAccounts.value.first { it.accountNumber == toAccountNumber }

        fun getAmount(): String = amount
        fun getDate(): String = date
        fun getDescription(): String = description
        fun getFromAccount(): TransferAccount = fromAccount
        fun getReferenceNumber(): String = referenceNumber
        fun getTransferOption(): TransferOption = time
        fun getToAccount(): TransferAccount = toAccount

        /**
         * Writes the refresh flag into the transfers screen's back stack entry before popping. The
         * flag is therefore already present when that screen resumes. Passing false keeps
         * TransfersScreen on the stack and removes only the entries above it, including this one.
         */
        fun onCloseClicked(){
            val route = TransfersScreen.route
            navigationManager.getBackStackEntry(route).savedStateHandle["TRANSFERS_SCREEN_SHOULD_REFRESH"] = true
            navigationManager.popBackStack(route, false)
        }

        companion object
    }

    /**
     * The outer column fills the screen. The inner column is weighted and scrollable, so the
     * detail list takes the leftover height and scrolls, while the divider and Close button after
     * it stay pinned at the bottom.
     */
    @Composable
    private fun showConfirmationDetails(
        fromAccount: TransferAccount,
        toAccount: TransferAccount,
        amount: String,
        referenceNumber: String,
        date: String,
        option: TransferOption,
        description: String,
        onClose: () -> Unit,
    ){
        // Collected through a delegated state, so a theme change recomposes this function and
        // updates the primary text colour used below.
        val theme by LocalThemeManager.current.themeState()
        // The gutter is resolved inside a group keyed on the current context, so a different
        // context value starts a fresh group for the lookup. The result is reused as the
        // horizontal padding of every label, value and inner divider.
        val horizontalPadding = key(LocalContext.current) {
            dimensionResource(R.dimen.horizontal_gutter)
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives the scrolling column a bounded height, namely whatever the divider
            // and button leave. Without it, verticalScroll inside a fillMaxSize column would push
            // the button off screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()
            ) {
                HeaderSpacer()
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Centred horizontally by the full-width Box around it; the null
                    // contentDescription keeps it out of accessibility output.
                    Image(
                        painter = painterResource(id = R.drawable.confirmation_icon),
                        contentDescription = null, // decorative
                        modifier = Modifier.padding(top = 24.dp, bottom = 16.dp)
                    )
                }

                // Sets the default style for every Text in this block: 15sp, normal weight, 20sp
                // line height, theme primary colour. Labels override only the weight with Bold.
                CompositionLocalProvider(
                    LocalTextStyle provides TextStyle(
                        color = theme.colors.text.primary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 20.sp
                    )
                ) {
                    // The headline string is chosen by the same blank test that shows or hides the
                    // reference section below. For example, a reference of "" selects vmob1100,
                    // while "A12" selects vmob1101 and also shows the reference rows. Each test
                    // tag is built by formatting a string resource with the screen prefix as its
                    // argument.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = horizontalPadding)
                            .padding(bottom = 32.dp)
                            .testTag(stringResource(R.string.test_tag_message, LocalTransferId.current)),
                        text =
                            if(referenceNumber.isBlank()){
                                stringResource(R.string.vmob1100)
                            }else{
                                stringResource(R.string.vmob1101)
                            },
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    HorizontalDivider(modifier = Modifier.padding(horizontal = horizontalPadding))

                    // isNotBlank also treats a whitespace-only reference as absent, matching the
                    // headline choice above.
                    if(referenceNumber.isNotBlank()){
                        Text(
                            text = stringResource(R.string.reference),
                            modifier = Modifier
                                .padding(horizontal = horizontalPadding)
                                .padding(top = 16.dp, bottom = 4.dp)
                                .testTag(stringResource(R.string.test_tag_reference, LocalTransferId.current)),
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = referenceNumber,
                            modifier = Modifier
                                .padding(horizontal = horizontalPadding)
                                .testTag(stringResource(R.string.test_tag_reference_value, LocalTransferId.current))
                        )
                    }

                    // From
                    Text(
                        text = stringResource(R.string.from_account),
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .padding(top = 16.dp, bottom = 4.dp)
                            .testTag(stringResource(R.string.test_tag_from_account, LocalTransferId.current)),
                        fontWeight = FontWeight.Bold
                    )
                    // Shows the account's name and number properties. number is a separate
                    // property from the accountNumber used for the lookup in the view model.
                    Text(
                        text = fromAccount.name,
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .testTag(stringResource(R.string.test_tag_from_name, LocalTransferId.current))
                    )
                    Text(
                        text = fromAccount.number,
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .testTag(stringResource(R.string.test_tag_from_number, LocalTransferId.current))
                    )

                    Text(
                        text = stringResource(R.string.to_account),
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .padding(top = 16.dp, bottom = 4.dp)
                            .testTag(stringResource(R.string.test_tag_to_account, LocalTransferId.current)),
                        fontWeight = FontWeight.Bold
                    )
                    // Same two-line layout as the source account, with its own test tags so tests
                    // can tell the accounts apart.
                    Text(
                        text = toAccount.name,
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .testTag(stringResource(R.string.test_tag_to_name, LocalTransferId.current))
                    )
                    Text(
                        text = toAccount.number,
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .testTag(stringResource(R.string.test_tag_to_number, LocalTransferId.current))
                    )

                    Text(
                        text = stringResource(R.string.amount),
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .padding(top = 16.dp, bottom = 4.dp)
                            .testTag(stringResource(R.string.test_tag_amount, LocalTransferId.current)),
                        fontWeight = FontWeight.Bold
                    )
                    // The amount string is shown exactly as received, followed by a space and the
                    // currency string. For example, "25.00" becomes "25.00 " plus that string; no
                    // number formatting is applied here.
                    Text(
                        text = amount + " " + stringResource(R.string.usd),
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .testTag(stringResource(R.string.test_tag_amount_value, LocalTransferId.current))
                    )

                    Text(
                        text = stringResource(R.string.date),
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .padding(top = 16.dp, bottom = 4.dp)
                            .testTag(stringResource(R.string.test_tag_date, LocalTransferId.current)),
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = date,
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .testTag(stringResource(R.string.test_tag_date_value, LocalTransferId.current))
                    )

                    Text(
                        text = stringResource(R.string.time),
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .padding(top = 16.dp, bottom = 4.dp)
                            .testTag(stringResource(R.string.test_tag_time, LocalTransferId.current)),
                        fontWeight = FontWeight.Bold
                    )
                    // The when is used as an expression with no else branch, so it must cover
                    // every TransferOption constant. Adding a constant requires a new branch here.
                    Text(
                        text = when (option) {
                            TransferOption.NOW -> stringResource(R.string.immediately)
                            TransferOption.FUT -> {
                                // Built from three resources: the day label, a space, and the
                                // parenthesis format string wrapping the time text. If the day
                                // label is "X" and the time text is "Y", the result is "X "
                                // followed by parenthesis formatted with "Y".
                                stringResource(R.string.start_of_day) + " " + stringResource(R.string.parenthesis, stringResource(R.string.am_time_pst))
                            }
                            TransferOption.EOD -> {
                                stringResource(R.string.end_of_day) + " " + stringResource(R.string.parenthesis, stringResource(R.string.pm_time_pst))
                            }
                        },
                        modifier = Modifier
                            .padding(horizontal = horizontalPadding)
                            .testTag(stringResource(R.string.test_tag_time_value, LocalTransferId.current))
                    )
                    // The description label and value appear only for a non-blank description, so
                    // an empty or whitespace-only description leaves no section at all.
                    if(description.isNotBlank()){
                        Text(
                            text = stringResource(R.string.description),
                            modifier = Modifier
                                .padding(horizontal = horizontalPadding)
                                .padding(top = 16.dp, bottom = 4.dp)
                                .testTag(stringResource(R.string.test_tag_description, LocalTransferId.current)),
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = description,
                            modifier = Modifier
                                .padding(horizontal = horizontalPadding)
                                .testTag(stringResource(R.string.test_tag_description_value, LocalTransferId.current))
                        )
                    }
                }
            }
            // Sits outside the scrolling column and spans the full width without gutter padding,
            // separating the pinned button from the list.
            HorizontalDivider()
            // widthIn(max = 343.dp) comes before fillMaxWidth, so the button fills the available
            // width up to a 343dp cap. The outer column's CenterHorizontally alignment centres it
            // on wider screens.
            Button(
                stringResource(R.string.close),
                stringResource(R.string.test_tag_close, LocalTransferId.current),
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 24.dp)
                    .widthIn(max = 343.dp)
                    .fillMaxWidth(),
                onClick = onClose
            )
        }
    }
}
