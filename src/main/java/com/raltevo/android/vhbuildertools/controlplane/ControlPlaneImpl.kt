/*
 * Decides which content source drives the app's screens and turns that source's per-layout content
 * into widgets. Feature widgets are registered once into a map keyed by content key. getWidgets
 * resolves each content item from that map, rewrapping navigation items by component type, or
 * builds a web widget from the item's URL. selectProvider swaps the shared currentProvider, which
 * getWidgets and a background comparison both read. It then compares the chosen source's content
 * against the other source off the caller's thread and logs any differences.
 */
package com.raltevo.android.vhbuildertools.controlplane

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.events.experienceMatch
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.raltevo.android.vhbuildertools.navigation.NavItemProvider
import com.raltevo.android.vhbuildertools.navigation.NavigationBarItemWidget
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.SecondaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.TertiaryNavLink
import com.raltevo.android.vhbuildertools.navigation.TopNavWidget
import com.raltevo.android.vhbuildertools.serviceoutages.EntitledServicesRepository
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.webview.UrlWidget
import com.raltevo.android.vhbuildertools.webview.WebUrls
import com.raltevo.android.vhbuildertools.webview.WebViewScreenRouter
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.authentication.experience.ContentSource
import com.gallazo.authentication.experience.PxpContent
import com.gallazo.authentication.experience.PxpImpl
import com.gallazo.authentication.experience.RulesBasedExperienceProvider
import com.gallazo.authentication.experience.contentByLayout
import com.gallazo.library.experience.ControlPlane
import com.gallazo.library.experience.ControlPlane.ContentKey
import com.gallazo.library.experience.ControlPlane.ContentKey.WebContentKey
import com.gallazo.library.experience.ControlPlane.Layout
import com.gallazo.library.experience.ControlPlane.Layout.AppSettings
import com.gallazo.library.experience.ControlPlane.Layout.BottomNav
import com.gallazo.library.experience.ControlPlane.Layout.Deposits
import com.gallazo.library.experience.ControlPlane.Layout.Home
import com.gallazo.library.experience.ControlPlane.Layout.Lending
import com.gallazo.library.experience.ControlPlane.Layout.ManageOrg
import com.gallazo.library.experience.ControlPlane.Layout.Markets
import com.gallazo.library.experience.ControlPlane.Layout.Payments
import com.gallazo.library.experience.ControlPlane.Layout.Reports
import com.gallazo.library.experience.ControlPlane.Layout.Services
import com.gallazo.library.experience.ControlPlane.Layout.TopNav
import com.gallazo.vanmo.authentication.R
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * A single instance holds both the widget registry and the selected source, so every caller sees
 * the same selection.
 */
@Singleton
class ControlPlaneImpl @Inject constructor(
    private val networkManager: ApiClient,
    private val webViewScreenRouter: WebViewScreenRouter,
    private val deviceProfile: DeviceProfile,
    private val logManager: LogManager,
    private val featureSwitchRepository: FeatureSwitchRepository,
    private val entitledServicesRepository: EntitledServicesRepository,
    private val pxpServices: PxpServices,
) : ControlPlane {
    private val logTag = "ControlPlaneImpl"

    /**
     * Always false, so callers of the ControlPlane contract are never sent down the legacy path by
     * this implementation.
     */
    override fun useLegacyExperience() :Boolean = false

    /**
     * Until selectProvider runs this is the LoggingExperienceProvider; getOrFetchWidgets and
     * getWidgets read whichever source is current at the moment of the call.
     */
    private var currentProvider: ContentSource = LoggingExperienceProvider(logManager)

    /**
     * Filled by register; a later widget with the same key replaces the earlier one.
     */
    private val widgetsByKey: MutableMap<ContentKey, Widget> = mutableMapOf()

    /**
     * Both real sources are built eagerly so the one not selected is still available for the
     * content comparison in verifyContentAsync.
     */
    private val rulesProvider = RulesBasedExperienceProvider(networkManager, deviceProfile, logManager, entitledServicesRepository)

    private val pxpProvider = PxpImpl(networkManager, pxpServices, deviceProfile, logManager)

    // Maps nav content names to the content keys of their registered nav widgets.
    private val navKeys = mapOf(
        NavKey.mobileDeposits to ContentKey.DepositsNav,
        NavKey.basicBanking to ContentKey.TransfersNav,
        NavKey.wellsOneExpenseManager to ContentKey.WOEMNav,
        NavKey.fraudManager to ContentKey.FraudManagerNav,
    )

    // The registered features' widgets, which the layouts' content is placed by.
    init {
        // Runs at construction, so lookups by content key work before any caller registers its own
        // widgets.
        register(FeatureRegistry.widgets)
    }

    /**
     * Widgets with an Undefined key are skipped, and within one list associateBy keeps the last
     * widget for a duplicated key.
     */
    override fun register(list: List<Widget>) {
        widgetsByKey.putAll(
            list.filter { it.contentKey != ContentKey.Undefined }
                .associateBy { it.contentKey }
        )
    }

    override suspend fun getOrFetchWidgets(layout: Layout): List<Widget> {
        // The refresh must finish before getWidgets reads contentByLayout from the same source.
        currentProvider.refreshLayout(layout)
        return getWidgets(layout)
    }

    /**
     * Never returns null; an unknown key yields EmptyWidget, which draws nothing.
     */
    override fun getWidget(contentKey: ContentKey): Widget = widgetsByKey[contentKey] ?: EmptyWidget

    /**
     * Each content item is first looked up among registered widgets, then built from its URL;
     * items yielding neither are logged and dropped. For example, three items of which one is web
     * content with a blank URL give two widgets. A layout with no fetched entry gives an empty
     * list.
     */
    override fun getWidgets(layout: Layout): List<Widget> =
        currentProvider.contentByLayout[layout]?.mapNotNull { content ->
            (findWidget(content) ?: buildWidget(content, layout))
                .also { if (it == null ) Log.e(logTag, "No widget registered for '${content.contentName}'. IGNORING") }
        } ?: emptyList<Widget>().also {
            Log.e(logTag, "getWidgets: $layout not yet fetched.")
        }

    private fun findWidget(content: PxpContent): Widget? {
        // Web content is never taken from the registry; it always falls through to buildWidget.
        return if (content.isWebContent) null else {
            val nav = navKeys[content.contentName]
            if (nav != null) {
                // If the widget under the nav key is not a NavItemProvider, buildNavWidget returns
                // null and the widget registered under the content's own key is used instead.
                buildNavWidget(nav, content) ?: widgetsByKey[content.contentKey]
            } else widgetsByKey[content.contentKey]
        }
    }


    /**
     * Precedence is the legacy flag, then the non-null usePxp override, then the feature switch.
     * The result is the selected source's eligibility, returned without waiting for the comparison
     * it starts.
     */
    suspend fun selectProvider(companyId: String, userId: String): Boolean {
        currentProvider = when {
            legacyFlag.value -> MockExperienceProvider()
            usePxp ?: featureSwitchRepository.isPxpEnabled() -> pxpProvider
            else -> rulesProvider
        }
        
        // verifyContent reads a source's contentByLayout right after calling isEligible on it, so
        // this call comes before the comparison is launched.
        val eligible = currentProvider.isEligible(companyId, userId)
        verifyContentAsync(companyId, userId)
        return eligible
    }

    private fun verifyContentAsync(companyId: String, userId: String) {
        // Each call creates its own scope on the IO dispatcher, so the comparison runs separately
        // from the caller.
        CoroutineScope(Dispatchers.IO).launch {
            // Verify RulesBasedProvider against UAT
            if (SessionControllerProvider.getInstance().getEnvironment() == Environment.UAT
                && currentProvider is PxpImpl) {
                // The rules source is checked against PXP only in UAT, while PXP is checked
                // against the rules source in every environment; the mock and logging sources
                // trigger no check.
                verifyContent(rulesProvider, companyId, userId)
            }

            // Verify PxpImpl against the rules-based content
            if (currentProvider is RulesBasedExperienceProvider) {
                verifyContent(pxpProvider, companyId, userId)
            }
        }
    }

    /**
     * Lists are compared with equals, so order matters. Current [A, B] against other [B, A] is a
     * mismatch, yet both minus results are empty, so matched becomes false with no warning logged.
     */
    private suspend fun verifyContent(
        otherExperienceProvider: ContentSource,
        companyId: String,
        userId: String
    ) {
        // With no current content there is nothing to compare and no match result is reported.
        if (currentProvider.contentByLayout.isEmpty())
            return

        try {
            // The eligibility result is ignored; the call is made only so the other source has
            // content to compare.
            otherExperienceProvider.isEligible(companyId, userId)
            if (otherExperienceProvider.contentByLayout.isEmpty()) return

            var matched = true
            currentProvider.contentByLayout.forEach { layout, pxpContent ->
                val currentContent = pxpContent.map { it.nameAndType() }
                // A layout missing from the other source counts as empty, so all its current items
                // are reported as only in the current source. Layouts present only in the other
                // source are never visited.
                val otherContent = otherExperienceProvider.contentByLayout[layout]?.map { it.nameAndType() } ?: emptyList()
                logManager.logVerbose(logTag, "${currentProvider.name} $layout = $currentContent")
                logManager.logVerbose(logTag, "${otherExperienceProvider.name} $layout = $otherContent")

                if (currentContent != otherContent) {
                    matched = false
                    (currentContent.minus(otherContent)).let {
                        if (it.isNotEmpty()) logManager.logWarning(
                            logTag,"**** ONLY IN ${currentProvider.name} $layout **** $it"
                        )
                    }
                    (otherContent.minus(currentContent)).let {
                        if (it.isNotEmpty()) logManager.logWarning(
                            logTag,"**** ONLY IN ${otherExperienceProvider.name} $layout **** $it"
                        )}
                }
            }

            // One match result is reported per completed comparison.
            logManager.experienceMatch(matched)
        } catch (t: Throwable) {
            // Any failure, including one from the other source's fetch, is only logged, so the
            // background coroutine ends quietly.
            logManager.logWarning(logTag, "verifyContent failed", t)
        }
    }

    /**
     * Throws IllegalStateException for a content name with no nav entry. The same icon serves for
     * both the normal and the selected state, and the URL goes through the web view router.
     */
    fun getNavContent(content: PxpContent): NavContent {
        val navWidgetContent = navWidgetContentMap[content.contentName]
            ?: error("getNavContent called with ${content.contentName}")
        return NavContent(
            navWidgetContent.screenTitle,
            webViewScreenRouter.routeUrl(content.url),
            navWidgetContent.widgetTitle,
            navWidgetContent.icon,
            navWidgetContent.icon,
        )
    }

    /**
     * The when covers every Layout value, so adding a layout requires a branch here.
     */
    private fun buildWidget(content: PxpContent, layout: Layout): Widget? =
        if (content.url.isBlank()) null // PxpContent without a URL are not widgets
        else when (layout) {

            // These layouts go through getNavContent, so an unknown content name throws here
            // instead of being dropped.
            Home, Deposits, Lending, ManageOrg, Markets, Reports, Services, Payments -> buildWebContentWidget(content)

            // Bottom and top nav items only accept the "CCER" label; any other label throws in
            // getCcerCcerNavContent.
            BottomNav -> NavigationBarItemWidget(WebContentKey(content.contentName.key()),content.getCcerCcerNavContent())

            TopNav -> TopNavWidget(WebContentKey(content.contentName.key()),content.getCcerCcerNavContent())

            // App settings keeps the raw URL, unlike the other layouts, which resolve or route it.
            AppSettings -> UrlWidget(content.url)
        }

    /**
     * Returns null when the registered widget cannot supply a nav item; an unknown component name
     * throws instead.
     */
    private fun buildNavWidget(key : ContentKey, content: PxpContent): Widget? {
        return (widgetsByKey[key] as? NavItemProvider)?.let { provider ->
            when (content.pxpComponent) {
                "PrimaryNav" -> PrimaryNavWidget(key, provider.item)
                "SecondaryNav" -> SecondaryNavWidget(key, provider.item)
                "TertiaryNav" -> TertiaryNavLink(key, provider.item)
                else -> error("Unrecognized navigation type: ${content.pxpComponent}")
            }
        }
    }

    /**
     * The route is the URL after WebUrls.resolve, and the same icon is used for both states.
     */
    private fun PxpContent.getCcerCcerNavContent(): NavContent {
        val url = WebUrls.resolve(url)

        return when (label) {
            "CCER" -> NavContent(
                title = "CCER",
                route = url,
                iconResourceId = R.drawable.outline_receipt_24,
                selectedIconResourceId = R.drawable.outline_receipt_24
            )

            else ->
                error("Unrecognized web content: $contentName")
        }
    }

    /**
     * Any component other than SecondaryNav or TertiaryNav becomes a primary nav widget, whereas
     * buildNavWidget throws on unknown names.
     */
    private fun  buildWebContentWidget (content: PxpContent): Widget =
        getNavContent(content).let {
        when (content.pxpComponent) {
            "SecondaryNav" -> SecondaryNavWidget(WebContentKey(content.contentName.key()), it)
            "TertiaryNav" -> TertiaryNavLink(WebContentKey(content.contentName.key()), it)
            else -> PrimaryNavWidget(WebContentKey(content.contentName.key()), it)
        }
    }

    companion object {
        /**
         * Held in the companion, so the flag is shared process-wide; callers set it through
         * getLegacyFlag, and only its value at the time of selectProvider takes effect.
         */
        private val legacyFlag = MutableStateFlow(false)
        fun getLegacyFlag() = legacyFlag

        /** The developer console's overrides: PXP or the rules-based provider, CIAM or the portal; null = the feature switch's choice. */
        var usePxp: Boolean? = null
        var useCiam: Boolean? = null
    }

    // Fallback returned when no widget is registered for a content key; renders nothing.
    object EmptyWidget : Widget {
        /**
         * NoContent marks this widget apart from any registered key.
         */
        override val contentKey: ContentKey.NoContent = ContentKey.NoContent

        @Composable
        override fun Content(modifier: Modifier) {
        }
    }
}
