/*
 * Fetches every layout for a company and user from PxpServices, turns the response into PxpLayout
 * values, and caches each Layout's content list in layoutCache. isEligible is the entry point: it
 * resets state, maps the response through toPxpLayout, toLayout and toPxpContent, merges the Home
 * entries, and then populateLayouts fills the cache through resolveLayout. resolveLayout and
 * buildHomeLayout read pxpLayouts, so they work only after isEligible has assigned it.
 */
package com.gallazo.authentication.experience

import com.raltevo.android.vhbuildertools.events.experienceResponse
import com.raltevo.android.vhbuildertools.controlplane.ContentNames
import com.raltevo.android.vhbuildertools.controlplane.LayoutNames
import com.raltevo.android.vhbuildertools.controlplane.NavKey
import com.raltevo.android.vhbuildertools.controlplane.PxpServices
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.pxp.PxpContentByLayoutQuery
import com.gallazo.library.experience.ControlPlane.Layout

class PxpImpl(
    private val networkManager: ApiClient,
    private val pxpServices: PxpServices,
    private val deviceProfile: DeviceProfile,
    private val logManager: LogManager
) : ContentSource {

    private val logTag = "PxpImpl"
    override val name = "PXP"
    /**
     * Read by toPxpContent to build the launch URL for webview content.
     */
    private var entitlements = Entitlements()

    /**
     * Reading this before isEligible assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var pxpLayouts: Map<Layout, PxpLayout>

    /**
     * Home is rebuilt from merged response content, AppSettings and TopNav come from fixed
     * PxpLayout factories and ignore the response, and the listed layouts are looked up in
     * pxpLayouts.
     */
    private suspend fun resolveLayout(layout: Layout): PxpLayout {
        return when(layout){

            Layout.Home -> buildHomeLayout()

            Layout.AppSettings -> PxpLayout.appSettings()
            Layout.TopNav -> PxpLayout.topNav()

            Layout.BottomNav,
            Layout.Lending,
            Layout.ManageOrg,
            Layout.Markets,
            Layout.Payments,
            Layout.Reports,
            Layout.Services,
            Layout.Deposits -> {
                // A missing entry gives empty content rather than an exception, so populateLayouts
                // still fills a cache entry for every Layout.
                pxpLayouts[layout] ?: run {
                    logManager.logError(logTag, "Layout not included in response $layout")
                    PxpLayout(layout, emptyList())
                }
            }

            else -> {
                logManager.logError(logTag, "Layout not defined: ${layout.name} ")
                PxpLayout(layout, emptyList())
            }
        }

    }

    /**
     * Create a PxpLayout.Home
     * if there is no mobileNav content, noServicesWidget
     * a single mobileNav entry for deposits or the expense manager collapses to its widget
     * otherwise the accounts widget followed by up to three mobileNav entries
     */
    private fun buildHomeLayout(): PxpLayout {
        // isEligible always puts a Home entry into pxpLayouts through its fold, so getValue finds
        // one once isEligible has run.
        val content = pxpLayouts.getValue(Layout.Home).content
            // partition keeps response order, so nav.take(3) below picks the first three mobileNav
            // entries.
            val (nav, otherContent) = content.partition { it.contentName.label().startsWith("mobileNav") }

            if(nav.isEmpty()) return PxpLayout(Layout.Home, listOf(PxpContent.noServicesWidget))

            // With nav = [mobileDeposits, native] and depositsWidget in otherContent, Home becomes
            // just [depositsWidget]. If the entry is not native or the widget is absent, the code
            // falls through to the general case.
            if(nav.size == 1) {
                val contentName = nav.first().contentName
                val defaultToggle = nav.first().isNativeContent

                if(contentName == NavKey.mobileDeposits)
                    if(otherContent.contains(PxpContent.depositsWidget) && defaultToggle)
                        return PxpLayout(Layout.Home, listOf(PxpContent.depositsWidget))

                if(contentName == NavKey.wellsOneExpenseManager)
                    if(otherContent.contains(PxpContent.woemWidget))
                        return  PxpLayout(Layout.Home, listOf(PxpContent.woemWidget))
            }

            // With otherContent = [accountsWidget, depositsWidget] and five nav entries, Home
            // becomes [accountsWidget, nav1, nav2, nav3], and depositsWidget is dropped.
            return PxpLayout(
                Layout.Home,
                (otherContent.filter { it == PxpContent.accountsWidget } + nav.take(3)))
    }

    // Resolve every Layout object and cache its content
    private suspend fun populateLayouts() {
        // Only sealed subclasses that are objects have an objectInstance, so subclasses that are
        // not objects are skipped.
        val layouts = Layout::class.sealedSubclasses.mapNotNull { it.objectInstance }
        for (layout in layouts) {
            // getContentByLayout returns layoutCache itself, so this writes into the cache.
            getContentByLayout()[layout] = resolveLayout(layout).content
        }
    }

    private val layoutCache = mutableMapOf<Layout, List<PxpContent>>()
    /**
     * Callers get the live mutable map, so their writes change what later reads see.
     */
    override fun getContentByLayout(): MutableMap<Layout, List<PxpContent>> { return layoutCache }

    // always true except for error
    override suspend fun isEligible(companyId: String, userId: String): Boolean {
        // Both are reset before the fetch, so a failed call leaves empty state instead of the
        // previous user's layouts.
        pxpLayouts = emptyMap()
        layoutCache.clear()

        val response = pxpServices.fetchAllLayouts(companyId, userId)

        if (!response.isSuccessful) {
            logManager.logError(logTag, "fetchAllLayouts failed")
            logManager.experienceResponse(name, false, this)
            return false
        }

        val layouts = with(response.data as PxpContentByLayoutQuery.Data) {
            // A null query or null layouts list takes the failure path below, but an empty list
            // continues and yields an empty Home.
            when(val query = getContentByLayout) {
                null -> null
                else -> query.layouts?.filterNotNull()?.mapNotNull { toPxpLayout(it) }
            }
        }

        if (layouts == null) {
            logManager.logError(logTag, "fetchAllLayouts returned no layouts")
            logManager.experienceResponse(name, false, this)
            return false
        }

        // plural holds every Home entry from the response and single holds all the others.
        val (plural, single) = layouts.partition { it.layout == Layout.Home }

        // Every Home entry in the response is merged into one Home layout, with content kept in
        // response order. With no Home entry, Home starts empty and buildHomeLayout gives
        // noServicesWidget.
        pxpLayouts = (single + plural.fold(PxpLayout(Layout.Home, emptyList())) { acc, pxpLayout ->
            PxpLayout(acc.layout, acc.content + pxpLayout.content)
        }).associateBy { it.layout }
        // This must run after pxpLayouts is assigned, because resolveLayout reads it.
        populateLayouts()

        // If Home comes down to a single item whose contentKey is one of the ContentSource
        // defaults, BottomNav is emptied.
        val homeLayout = layoutCache.getValue(Layout.Home)
        if(
            homeLayout.size == 1
            && ContentSource.defaults.contentKeys().contains(homeLayout.first().contentKey))
            layoutCache[Layout.BottomNav] = emptyList()

        logManager.experienceResponse(name, true, this)
        return true
    }

    /**
     * Two names map to Home, and an unknown name is logged and gives null, so toPxpLayout drops
     * that layout.
     */
    fun toLayout(name: String): Layout? {
        return when(name) {
            LayoutNames.home,
            LayoutNames.homeAlias -> Layout.Home

            LayoutNames.bottomNav -> Layout.BottomNav
            LayoutNames.deposits -> Layout.Deposits
            LayoutNames.payments -> Layout.Payments
            LayoutNames.lending -> Layout.Lending
            LayoutNames.reports -> Layout.Reports
            LayoutNames.markets -> Layout.Markets
            LayoutNames.manageOrg -> Layout.ManageOrg
            LayoutNames.services -> Layout.Services
            else -> {
                logManager.logError(logTag, "Pxp layoutName has no matching Layout: $name")
                null
            }
        }
    }

    /**
     * Scopes for fixed widgets and tabs return the shared PxpContent constants before any NavKey
     * lookup, so equality checks such as those in buildHomeLayout match them.
     */
    fun toPxpContent(content: PxpContentByLayoutQuery.Content): PxpContent? {
        // fixed widgets and tabs
        with(content) {
            when (scope) {
                ContentNames.accountsWidget -> return PxpContent.accountsWidget
                ContentNames.depositsWidget -> return PxpContent.depositsWidget
                ContentNames.woemWidget -> return PxpContent.woemWidget

                ContentNames.homeTab -> return PxpContent.homeTab
                ContentNames.depositTab -> return PxpContent.depositTab
                ContentNames.paymentsTab -> return PxpContent.paymentsTab
                ContentNames.menuTab -> return PxpContent.menuTab
            }
        }

        // A scope that matches no NavKey label gives null, and toPxpLayout's mapNotNull drops it.
        return with(content) {
            // A webview tag gets a launch URL built from the first entitlement, and any other tag
            // gets empty content. The action is taken from component.
            PxpContent(
                NavKey.entries.firstOrNull { it.label() == scope } ?: return null,
                content = when(tag) {
                    "webview" -> RulesBasedExperienceProvider.buildLaunchUrl(entitlements!!.first()!!)
                    else -> ""
                },
                action = component!!
            )
        }
    }

    /**
     * A null layoutName or null content is logged and gives null, which mapNotNull in isEligible
     * drops. Null items inside content are filtered out before mapping.
     */
    fun toPxpLayout(layout: PxpContentByLayoutQuery.Layout): PxpLayout? {
        if(layout.layoutName == null) {
            logManager.logError(logTag, "Pxp layoutName is null")
            return null
        }

        if(layout.content == null) {
            logManager.logError(logTag, "Pxp content is null")
            return null
        }

        return toLayout(layout.layoutName!!)?.let {
            PxpLayout(it,
                content = layout.content!!.filterNotNull()
                    .run { mapNotNull { toPxpContent(it) } }
            )
        }
    }

    /**
     * Content changes only when isEligible runs again.
     */
    override suspend fun refreshLayout(layout: Layout) {
        // No action required
    }
}
