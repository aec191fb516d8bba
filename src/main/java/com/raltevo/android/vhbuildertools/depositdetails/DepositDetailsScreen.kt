/*
 * Shows the details of one pending deposit and lets the user delete, reject or review it.
 * DepositDetailsScreen is a navigation destination: its Content builds the app bar, gets a
 * DepositDetailsViewModel through a Hilt factory, collects the view model's state flows and passes
 * their values to PendingDepositDetails. PendingDepositDetails keeps no state of its own. It draws
 * the deposit and an optional alert from its parameters, and each button calls back into a
 * view-model method that Content bound to it. The view model's flows then change the dialogs,
 * spinner and alert.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.O8.RejectDepositDialog
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.q2.createHiltViewModelFactory
import com.raltevo.android.vhbuildertools.viewmodelcompose.ComposeViewModels
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.components.secondaryButton
import com.raltevo.android.vhbuildertools.navigation.tertiaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.raltevo.android.vhbuildertools.theme.getColors
import com.raltevo.android.vhbuildertools.deposit.isApproverRole
import com.raltevo.android.vhbuildertools.deposits.dateFormatter
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.gallazo.vanmo.deposits.R
import javax.inject.Inject

/**
 * Destination whose route lives in its companion; Content reads navigationManager, so field
 * injection must run before the screen is composed.
 */
class DepositDetailsScreen @Inject constructor() : ComposableDestination {
    /**
     * Read only when the deposit is not found and loading is false, to compare and pop the current
     * route; reading it before injection throws.
     */
    @Inject
    lateinit var navigationManager: NavigationManager

    /**
     * Points the destination at the companion object so navigation uses the route template
     * declared below.
     */
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) {
            val backPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
            // Keyed on the dispatcher so the lambda is rebuilt only when the dispatcher changes;
            // with no dispatcher owner the safe call makes back a no-op.
            val onBack: () -> Unit = remember(backPressedDispatcher) { { backPressedDispatcher?.onBackPressed() } }
            // No-op handler for the close slot, which is hidden anyway because showCloseButton is
            // false.
            val onHelp: () -> Unit = remember { {} }
            wizardScreen(
                appBarTitle = "Pending deposit details",
                subtitle = "Deposits_PendingDepositDetails",
                showBackButton = true,
                onBackClick = onBack,
                onCloseClick = onHelp,
                showCloseButton = false
            ) {
                // The view model is scoped to the nearest ViewModelStoreOwner; composing this
                // screen without one fails immediately instead of creating an unscoped model.
                val owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val viewModelFactory = createHiltViewModelFactory(owner)
                // Owners with default extras pass them through so the factory can read navigation
                // arguments; other owners get empty extras.
                val creationExtras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else androidx.lifecycle.viewmodel.CreationExtras.Empty
                val depositDetailsViewModel = ComposeViewModels.fromJavaClass(
                    DepositDetailsViewModel::class.java, owner, null, viewModelFactory,
                    creationExtras
                )
                // Each collected value triggers recomposition of this block when its flow emits,
                // so the dialogs, spinner and details always reflect the latest view-model state.
                val notFound by depositDetailsViewModel.notFoundFlag.collectAsState()
                val deleteDialogVisible by depositDetailsViewModel.dialogVisible.collectAsState()
                val rejectionDialogVisible by depositDetailsViewModel.rejectionDialogVisible.collectAsState()
                val loading by depositDetailsViewModel.processingFlag.collectAsState()
                val roles by depositDetailsViewModel.entitlementRoles.collectAsState()
                val deposit by depositDetailsViewModel.depositState.collectAsState()
                val alert by depositDetailsViewModel.errorState.collectAsState()
                // Every test tag and the delete button's content description below start with this
                // prefix, e.g. "Deposits_PendingDepositDetails_amount".
                CompositionLocalProvider(LocalTestTagPrefix provides "Deposits_PendingDepositDetails_") {
                    // The spinner does not end this block, so the dialogs and details after it are
                    // still composed while loading is true.
                    if (loading) {
                        ProgressSpinner()
                    } else if (notFound && navigationManager.currentRoute == route) {
                        // Pop this screen only while it is still the current destination
                        navigationManager.popBackStack(route, true)
                        // Leaves the provider early so no dialog or details are drawn for a
                        // deposit that no longer exists.
                        return@CompositionLocalProvider
                    }
                    // Confirming calls onDeleteConfirmed; dismissing calls hideDialog. The dialog
                    // stays while dialogVisible stays true.
                    if (deleteDialogVisible) {
                        ConfirmationDialog(
                            title = "Delete",
                            message = "Are you sure you want to delete this deposit? This action can't be undone.",
                            onDismissClick = remember(depositDetailsViewModel) { depositDetailsViewModel::hideDialog },
                            onConfirmClick = remember(depositDetailsViewModel) { depositDetailsViewModel::onDeleteConfirmed }
                        )
                    }
                    // The dismiss and reject callbacks are passed in that order as positional
                    // arguments.
                    if (rejectionDialogVisible) {
                        RejectDepositDialog(
                            remember(depositDetailsViewModel) { depositDetailsViewModel::hideRejectionDialog },
                            remember(depositDetailsViewModel) { depositDetailsViewModel::rejectDeposit }
                        )
                    }
                    // The deposit's role decides which of Delete, Reject and Review show.
                    PendingDepositDetails(
                        Modifier,
                        roles.any { it.isApproverRole() },
                        deposit,
                        alert,
                        remember(depositDetailsViewModel) { depositDetailsViewModel::showDialog },
                        remember(depositDetailsViewModel) { depositDetailsViewModel::showRejectionDialog },
                        remember(depositDetailsViewModel) { depositDetailsViewModel::openSummary },
                        remember(depositDetailsViewModel) { depositDetailsViewModel::clearError }
                    )
                }
            }
        }
    }

    companion object : NavDestinationRoute {
        /**
         * The placeholder stays literal in this string, and the not-found check above compares the
         * current route against this exact template.
         */
        override val route = "DepositDetailsScreen/{depositId}"
    }
}

/**
 * Stateless renderer: every action defaults to a no-op, so previews or tests can call it with just
 * a deposit and the canReject flag.
 */
@Composable
fun PendingDepositDetails(modifier: Modifier,
                          canReject: Boolean,
                          deposit: Deposit,
                          alert: Pair<AlertType, String>? = null,
                          onDelete: () -> Unit = {},
                          onReject: () -> Unit = {},
                          onReview: () -> Unit = {},
                          onAlertAction: () -> Unit = {},
) {

    // The cast throws ClassCastException if the theme state is not a ThemeColorsProvider.
    val themeConfig =
        LocalThemeManager.current.getThemeState().value as ThemeColorsProvider
    val colors = themeConfig.getColors()

    // Horizontal padding for the whole column; the card and the additional information section
    // both sit inside it.
    val gutterPadding = dimensionResource(R.dimen.gutter_padding)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.surface.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = gutterPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The pair's first value picks the banner type and the second is its text; the 16dp
        // spacers above and below appear only with the banner.
        if (alert != null) {
            Spacer(modifier = Modifier.height(16.dp))
            AlertBanner(alertType =  alert.first,
                description =  alert.second,
                alignCenter = true,
                onButtonAction =  onAlertAction
            )
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Delete shows only for the creator of a deposit not awaiting approval; otherwise a 16dp
        // spacer keeps the card at a similar distance from the top.
        if (deposit.role == Deposit.Role.CREATOR && deposit.status != Deposit.DepositStatus.APPROVAL) {
            // The -12dp offset shifts the button left of the gutter; the description string
            // doubles as its test identifier.
            tertiaryButton("Delete",
                contentDescription = LocalTestTagPrefix.current + "deletebutton",
                onClick = onDelete,
                modifier = Modifier.offset(x = (-12).dp))
        } else {
            Spacer(modifier = Modifier.height(16.dp))
        }

        val cardColors = CardDefaults.cardColors(
            containerColor = colors.surface.primary
        )
        // Card with the deposit summary and its actions
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            colors = cardColors,
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center

            ) {
                // Caps the card content at 343dp; on wider screens the Box centers it inside the
                // full-width card.
                Column(
                    modifier = Modifier.widthIn(max = 343.dp).fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {


                    // Amount and currency are joined with one space, e.g. 150.00 and USD give
                    // "150.00 USD".
                    Text(
                        "${deposit.amount} ${deposit.currency}",
                        modifier = Modifier.widthIn(max = 343.dp)
                            .testTag(LocalTestTagPrefix.current + "amount"),
                        color = colors.text.primary,
                        fontSize = 34.sp
                    )

                    val createdText =
                        "Created: " + dateFormatter.format(deposit.createdDate)
                    Text(
                        createdText,
                        modifier = Modifier.widthIn(max = 343.dp)
                            .testTag(LocalTestTagPrefix.current + "created"),
                        color = colors.text.primary,
                        fontSize = 15.sp
                    )

                    // The same count picks the plural form and fills its placeholder, e.g. 1 uses
                    // the singular text with 1 inserted.
                    val daysUntilExpiry =
                        deposit.daysUntilExpiry
                    val expiryText = pluralStringResource(
                        id = R.plurals.deposit_expires_plural, count = daysUntilExpiry,
                        daysUntilExpiry
                    )
                    Text(
                        expiryText,
                        modifier = Modifier.widthIn(max = 343.dp)
                            .testTag(LocalTestTagPrefix.current + "expiremessage"),
                        color = if (daysUntilExpiry < 4) colors.text.error else colors.text.primary,
                        fontSize = 15.sp
                    )

                    Text(
                        deposit.status.displayString,
                        modifier = Modifier.widthIn(max = 343.dp)
                            .testTag(LocalTestTagPrefix.current + "status"),
                        color = colors.text.primary,
                        fontSize = 15.sp
                    )

                    Row(
                        modifier = Modifier
                            .widthIn(max = 343.dp)
                            .padding(top = 24.dp)
                    ) {
                        // All three must hold: the user has an approver entitlement, the deposit
                        // awaits approval, and the deposit's role is APPROVER.
                        if (canReject
                            && deposit.status == Deposit.DepositStatus.APPROVAL
                            && deposit.role == Deposit.Role.APPROVER) {
                            secondaryButton("Reject",
                                testTag = LocalTestTagPrefix.current + "rejectbutton",
                                modifier = Modifier.weight(1f),
                                onClick =  onReject)
                            // The gap appears only after Reject, so a lone Review button has no
                            // leading space.
                            Spacer(modifier = Modifier.width(16.dp))
                        }

                        // Because && binds tighter than ||, this reads as (not APPROVAL and
                        // CREATOR) or APPROVER: an approver always sees Review, but a creator sees
                        // it only outside approval.
                        if (deposit.status != Deposit.DepositStatus.APPROVAL
                            && deposit.role == Deposit.Role.CREATOR
                            || deposit.role == Deposit.Role.APPROVER) {
                            // Both buttons use weight 1f, so together they split the row equally,
                            // and alone Review fills it.
                            primaryButton("Review",
                                testTag = LocalTestTagPrefix.current + "reviewbutton",
                                modifier = Modifier.weight(1f),
                                onClick =  onReview)
                        }
                    }
                } // end of Column
            } // end of Box
        }//End of Card
        // The additional information section sits below the card, outside its width cap, and spans
        // the full padded column.
        Text(
            "Additional information",
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "additionalinfo")
                .padding(top = 24.dp),
            color = colors.text.primary,
            fontSize = 24.sp
        )

        Text(
            "Number of checks",
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "numberofitems")
                .padding(top = 24.dp),
            color = colors.text.primary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )

        // Shows the raw item count under the "Number of checks" label, with no plural handling.
        Text(
            (deposit.numberOfItems).toString(),
            modifier = Modifier.testTag(LocalTestTagPrefix.current + "numberofitemsvalue"),
            color = colors.text.primary,
            fontSize = 15.sp
        )

        Text(
            "Created by",
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "createdby")
                .padding(top = 24.dp),
            color = colors.text.primary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // Shows createdBy exactly as the deposit holds it, under the bold "Created by" label.
        Text(
            deposit.createdBy,
            modifier = Modifier.testTag(LocalTestTagPrefix.current + "createdbyvalue"),
            color = colors.text.primary,
            fontSize = 15.sp
        )
    }//End of Main Column

}//End of Composable
