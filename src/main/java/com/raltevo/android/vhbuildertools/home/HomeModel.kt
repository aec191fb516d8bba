/*
 * Gives the home screens control-plane widgets for each area: reports, services, deposits,
 * lending, org management, markets and payments. Every getter queries the control plane on each
 * read, so results follow its current state and are never cached. The home layout is split by type
 * into primary navigation widgets and all other content, and each split logs its content keys.
 * Coroutine work runs in the injected scope, which the class delegates to rather than using
 * viewModelScope.
 */
package com.raltevo.android.vhbuildertools.home

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.feature.Widget
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import com.raltevo.android.vhbuildertools.preconditions.Preconditions
import com.gallazo.library.experience.ControlPlane
import com.gallazo.library.experience.ControlPlane.ContentKey
import com.gallazo.library.experience.ControlPlane.Layout
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

@HiltViewModel
class HomeModel @Inject constructor(
    private val controlPlane: ControlPlane,
    private val scope: CoroutineScope,
    private val preconditions: Preconditions,
    private val logManager: LogManager
) : ViewModel(), CoroutineScope by scope {
    private val TAG = "HomeModel"

    val reportsWidgets: List<Widget>
        get() = controlPlane.getWidgets(Layout.Reports)

    /**
     * Looked up as a single widget by content key, not as a layout list.
     */
    val serviceOutageBanner: Widget
        get() = controlPlane.getWidget(ContentKey.ServiceOutageBanner)

    val serviceOutages: Widget
        get() = controlPlane.getWidget(ContentKey.ServiceOutages)

    val servicesWidgets: List<Widget>
        get() = controlPlane.getWidgets(Layout.Services)

    val depositsWidgets: List<Widget>
        get() = controlPlane.getWidgets(Layout.Deposits)


    /**
     * Keeps everything in the home layout except PrimaryNavWidget items. apply logs the content
     * key names and returns the list unchanged; keys A and B log as "homeContentWidgets: A, B".
     */
    val homeContentWidgets: List<Widget>
        get() = controlPlane.getWidgets(Layout.Home).filter { it !is PrimaryNavWidget }.apply {
            logManager.logInfo(
                TAG,
                "homeContentWidgets: ${joinToString { widget -> widget.contentKey.name }}"
            )
        }

    /**
     * Complement of homeContentWidgets: mapNotNull turns non-navigation widgets into null, which
     * drops them and types the result as PrimaryNavWidget. Each read queries the control plane and
     * logs again.
     */
    val homeNavWidgets: List<PrimaryNavWidget>
        get() = controlPlane.getWidgets(Layout.Home)
            .mapNotNull {
                if (it is PrimaryNavWidget) {
                    return@mapNotNull it
                }
                null
            }.apply {
                logManager.logInfo(
                    TAG,
                    "homeNavWidgets: ${joinToString { widget -> widget.contentKey.name }}"
                )
            }

    val lendingWidgets: List<Widget>
        get() = controlPlane.getWidgets(Layout.Lending)

    val manageOrgWidgets: List<Widget>
        get() = controlPlane.getWidgets(Layout.ManageOrg)

    val marketsWidgets: List<Widget>
        get() = controlPlane.getWidgets(Layout.Markets)

    val paymentsWidgets: List<Widget>
        get() = controlPlane.getWidgets(Layout.Payments)
}
