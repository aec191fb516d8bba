/*
 * Shows a deposit summary screen whose route carries a depositId placeholder. Content gets a
 * DepositSummaryViewModel from the current ViewModelStoreOwner, using a factory and creation
 * extras. It collects the view model's loading and error flows as Compose state. While loading it
 * shows a spinner. On an error, when this route is current, it pops itself off the back stack;
 * otherwise it draws DepositSummaryDetails with the scaffold padding.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates
import com.raltevo.android.vhbuildertools.q2.ViewModelFactoryProvider
import com.raltevo.android.vhbuildertools.viewmodelcompose.ComposeViewModels
import javax.inject.Inject

class DepositSummaryScreen @Inject constructor(): ComposableDestination {

    /**
     * This field is set by injection, not by the constructor, so it must be filled before Content
     * reads it in the error branch. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var navigationManager: NavigationManager

    /**
     * Points navigation at the companion object, so the route string lives in one place.
     */
    override val destination = DepositSummaryDestination

    companion object DepositSummaryDestination : NavDestinationRoute {
        override val route = "DepositSummaryScreen/{depositId}"
    }

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // The factory and the view model both need a store owner, so composing this screen outside
        // one fails at once rather than later.
        val owner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val factory = ViewModelFactoryProvider.createFactory(owner)
        // Owners that are not HasDefaultViewModelProviderFactory give no default creation extras, so
        // CreationExtras.Empty is passed instead.
        val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        // The view model is tied to the owner resolved above, not to this composable. Its state
        // therefore belongs to whatever store that owner holds.
        val viewModel = ComposeViewModels.fromJavaClass(DepositSummaryViewModel::class.java, owner, null, factory, extras)
        // This is nullable: if no dispatcher owner is provided, the close action does nothing.
        val closeCurrent = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

        // Each new value from these flows triggers a recomposition, which decides again between
        // spinner, leaving, and details.
        val isDepositLoading by viewModel.loadingState().collectAsState()
        val isErrorVisible by viewModel.errorState().collectAsState()
        ScreenScaffold(be) {
            ScreenTemplates.formScreen(
                title = "Deposit summary",
                onClose = { closeCurrent?.onBackPressed() },
                pageTag = "Deposits_Summary",
                content = { paddingValues ->
                    if (isDepositLoading) {
                        ProgressSpinner()
                    } else if (isErrorVisible && navigationManager.currentRoute == DepositSummaryDestination.route) {
                        // On error, leave this screen instead of showing the summary
                        navigationManager.popBackStack(
                            DepositSummaryDestination.route,
                            inclusive = true
                        )
                        // Returning here keeps DepositSummaryDetails from being composed while the
                        // screen is being removed.
                        return@formScreen
                    }
                    DepositSummaryDetails(modifier = Modifier.padding(paddingValues), viewModel)
                }
            )
        }
    }
}
