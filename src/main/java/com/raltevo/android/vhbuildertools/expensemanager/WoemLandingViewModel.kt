/*
 * Backs the landing screen: it supplies the landing widget from the control plane and handles the
 * user's actions there. The store link opens outside the app through the browser helper, while the
 * website link is routed through in-app navigation. Both actions then log the same interaction
 * event, naming the target that was chosen.
 */
package com.raltevo.android.vhbuildertools.expensemanager

import android.content.Context
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.experience.Widget
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.util.BrowserUtil
import com.raltevo.android.vhbuildertools.webview.WebUrls
import com.gallazo.authentication.experience.RulesBasedExperienceProvider
import com.gallazo.library.experience.ControlPlane
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class WoemLandingViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
    private val controlPlane: ControlPlane,
    private val browserUtil: BrowserUtil,
    private val logManager: LogManager
) : ViewModel() {

    private val storeUrl = "https://play.google.com/store/apps/details?id=com.example.acme.app"
    /**
     * Resolved once when the view model is created, not on each openWebsite call.
     */
    private val websiteUrl = RulesBasedExperienceProvider.resolveUrl("wfappwoem")

    /**
     * This is a getter, so each read asks the control plane again rather than caching the widget.
     */
    val woemWidget: Widget get() = controlPlane.getWidget(ControlPlane.ContentKey.WOEM)

    fun canNavigateBack(): Boolean = navigationManager.canNavigateBack()

    /** Leaves the landing: back to the screen that opened it. */
    fun clearState() {
        navigationManager.popBackStack()
    }

    fun openStore(context: Context) {
        browserUtil.openUrl(context, storeUrl)
        logManager.logEvent("WOEMLandingInteraction", mapOf("target" to "Store"))
    }

    fun openWebsite() {
        navigationManager.navigate(WebUrls.routeFor(websiteUrl))
        logManager.logEvent("WOEMLandingInteraction", mapOf("target" to "Website"))
    }
}
