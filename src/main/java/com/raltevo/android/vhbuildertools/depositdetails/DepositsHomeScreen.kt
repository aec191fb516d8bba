/*
 * Shows the mobile deposit home screen at the fixed route "DepositsHome", with its rows supplied
 * by an injected DepositsWidget. The widget gives an action dispatcher, which is run inside a
 * LazyColumn scope to add the rows. It also gives a state holder, whose value is wrapped in a
 * one-element list used as a composition key. When that key changes, the LazyColumn is recreated
 * rather than updated.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.capture.DepositsWidget
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates
import javax.inject.Inject

class DepositsHomeScreen @Inject constructor(
    private val depositsWidget: DepositsWidget,
) : ComposableDestination {

    override val destination = DepositsHomeDestination

    companion object DepositsHomeDestination : NavDestinationRoute {
        override val route = "DepositsHome"
    }

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // If no dispatcher owner is present, closeCurrent is null and the close button does
        // nothing.
        val closeCurrent = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        ScreenScaffold(be) {
            ScreenTemplates.formScreen(
                title = "Mobile Deposit",
                pageTag = "Deposits_MobileDeposit",
                onClose = { closeCurrent?.onBackPressed() },
                content = { paddingValues ->
                    val contentItem = depositsWidget.createActionDispatcher(Modifier)!!
                    val items by remember { derivedStateOf { listOf(depositsWidget.createStateHolder().value) } }
                    // The list is rebuilt whenever the widget's state changes
                    key(items) {
                        // The scaffold padding goes on the list, so rows are not drawn under the
                        // screen's bars.
                        LazyColumn(
                            modifier = Modifier.padding(paddingValues)
                        ) {
                            // The dispatcher is called with this LazyListScope, so whatever items
                            // it adds become the list's rows.
                            contentItem(this)
                        }
                    }
                }
            )
        }
    }
}
