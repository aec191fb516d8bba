package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import com.raltevo.android.vhbuildertools.B2.NavBackStackEntry
import com.raltevo.android.vhbuildertools.O8.RejectDepositDialog
import com.raltevo.android.vhbuildertools.Y7.ConfirmationDialog
import com.raltevo.android.vhbuildertools.Y7.LocalContext
import com.raltevo.android.vhbuildertools.Y7.ProgressSpinner
import com.raltevo.android.vhbuildertools.Y7.wizardScreen
import com.raltevo.android.vhbuildertools.d.LocalOnBackPressedDispatcherOwner
import com.raltevo.android.vhbuildertools.d0.CompositionLocalProvider
import com.raltevo.android.vhbuildertools.d0.collectAsState
import com.raltevo.android.vhbuildertools.d0.getValue
import com.raltevo.android.vhbuildertools.d0.remember
import com.raltevo.android.vhbuildertools.f8.ComposableDestination
import com.raltevo.android.vhbuildertools.f8.LocalNavigationState
import com.raltevo.android.vhbuildertools.f8.NavDestinationRoute
import com.raltevo.android.vhbuildertools.f8.ScreenScaffold
import com.raltevo.android.vhbuildertools.k8.NavigationManager
import com.raltevo.android.vhbuildertools.q0.Modifier
import com.raltevo.android.vhbuildertools.q2.createHiltViewModelFactory
import com.raltevo.android.vhbuildertools.t2.ViewModelStoreOwner
import com.raltevo.android.vhbuildertools.w2.CreationExtras
import com.raltevo.android.vhbuildertools.viewmodelcompose.LocalViewModelStoreOwner
import com.raltevo.android.vhbuildertools.viewmodelcompose.viewModel
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole

import javax.inject.Inject

class DepositDetailsScreen @Inject constructor() : ComposableDestination {
    /**
     * This must be injected before Content runs, or reading the lateinit property throws.
     */
    @Inject
    lateinit var navigationManager: NavigationManager

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) {
            val backPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
            // Keyed on the dispatcher, so the lambda changes only when the dispatcher does; with
            // no dispatcher owner, back does nothing.
            val onBack: () -> Unit = remember(backPressedDispatcher) { { backPressedDispatcher?.onBackPressed() } }
            val onHelp: () -> Unit = remember { {} }
            wizardScreen(
                name = "Pending deposit details",
                analyticsKey = "Deposits_PendingDepositDetails",
                onBack = onBack,
                onHelp = onHelp,
                prominentTitle = false
            ) {
                // The ViewModel is scoped to whichever ViewModelStoreOwner the composition
                // provides, and composition fails at once if none is present.
                val owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val viewModelFactory = createHiltViewModelFactory(owner)
                // Owners with a default factory pass their default creation extras, such as
                // saved-state arguments, to the ViewModel; other owners get empty extras.
                val creationExtras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
                val depositDetailsViewModel = viewModel(
                    DepositDetailsViewModel::class.java, owner, null, viewModelFactory,
                    creationExtras
                )
                val notFound by depositDetailsViewModel.notFoundFlag.collectAsState()
                val deleteDialogVisible by depositDetailsViewModel.dialogVisible.collectAsState()
                val rejectionDialogVisible by depositDetailsViewModel.rejectionDialogVisible.collectAsState()
                val loading by depositDetailsViewModel.processingFlag.collectAsState()
                val roles by depositDetailsViewModel.entitlementRoles.collectAsState()
                val deposit by depositDetailsViewModel.depositState.collectAsState()
                val alert by depositDetailsViewModel.errorState.collectAsState()
                // Descendants read this prefix, which is the analytics key plus a trailing
                // underscore.
                CompositionLocalProvider(LocalContext provides "Deposits_PendingDepositDetails_") {
                    // The spinner does not end this block, so the dialogs and content below are
                    // still composed while loading is true.
                    if (loading) {
                        ProgressSpinner()
                    } else if (notFound && LocalNavigationState.current.d().r() == getRoute()) {
                        // Pop this screen only while it is still the current destination
                        navigationManager.popBackStack(getRoute(), true)
                        // Returning here leaves out the dialogs and content, so nothing is drawn
                        // for a deposit flagged not found.
                        return@CompositionLocalProvider
                    }
                    if (deleteDialogVisible) {
                        ConfirmationDialog(
                            title = "Delete",
                            text = "Are you sure you want to delete this deposit? This action can't be undone.",
                            onDismiss = remember(depositDetailsViewModel) { depositDetailsViewModel::onDeleteDismissed },
                            onConfirm = remember(depositDetailsViewModel) { depositDetailsViewModel::onDeleteConfirmed }
                        )
                    }
                    if (rejectionDialogVisible) {
                        RejectDepositDialog(
                            remember(depositDetailsViewModel) { depositDetailsViewModel::onRejectionDismissed },
                            remember(depositDetailsViewModel) { depositDetailsViewModel::onSubmitRejectionClicked }
                        )
                    }
                    DepositDetailsContent(
                        Modifier,
                        roles.contains(EntitlementRole.ROLE_APPROVER),
                        deposit,
                        alert,
                        remember(depositDetailsViewModel) { depositDetailsViewModel::onDeleteClicked },
                        remember(depositDetailsViewModel) { depositDetailsViewModel::onRejectClicked },
                        remember(depositDetailsViewModel) { depositDetailsViewModel::onReviewClicked },
                        remember(depositDetailsViewModel) { depositDetailsViewModel::onBannerDismissed }
                    )
                }
            }
        }
    }

    companion object : NavDestinationRoute {
        override fun getRoute(): String {
            // The not-found check compares the current route with this exact template, placeholder
            // included, so the two must stay identical.
            return "DepositDetailsScreen/{depositId}"
        }
    }
}
