/*
 * Supplies a content source built from local on/off switches rather than from a remote service, so
 * screens can be exercised with chosen combinations of products. A call to isEligible always
 * returns true, and it rebuilds the mock entitlements from the accounts and deposits switches. It
 * then fills the layout map with a content list for every Layout object. The switches live in the
 * companion, so every instance reads the same five flows, and a toggle only takes effect at the
 * next isEligible call. Home and bottom-nav contents depend on which switches are on. When
 * deposits or WOEM is the only switch on, the standard home screen and tabs are swapped for a
 * single-product view.
 */
package com.raltevo.android.vhbuildertools.controlplane

import android.util.Log
import com.raltevo.android.vhbuildertools.flow.MutableStateFlow
import com.raltevo.android.vhbuildertools.flow.StateFlows
import com.gallazo.authentication.experience.ContentSource
import com.gallazo.authentication.experience.Entitlements
import com.gallazo.authentication.experience.MfeEntitlements
import com.gallazo.authentication.experience.PxpContent
import com.gallazo.authentication.experience.PxpLayout
import com.gallazo.library.experience.ControlPlane.ContentKey
import com.gallazo.library.experience.ControlPlane.Layout

class MockExperienceProvider : ContentSource {
    private val logTag = "MockExperienceProvider"

    // labelled on/off switch backed by a state flow
    class MockSwitch(
        val label: String,
        initialValue: Boolean,
    ) : MutableStateFlow<Boolean> by StateFlows.mutableStateFlow(initialValue)

    /**
     * Holding the switches here makes them process-wide: a settings screen reached through
     * getSwitches toggles the very flows every provider instance reads.
     */
    companion object {
        private val accountsSwitch = MockSwitch("Accounts", true)
        private val depositsSwitch = MockSwitch("Deposits", true)
        private val paymentsSwitch = MockSwitch("Payments", true)
        private val menuSwitch = MockSwitch("Menu", true)
        private val woemSwitch = MockSwitch("WOEM", true)

        /**
         * The order here is the order getSwitches hands out, and it is the set checked when
         * deciding whether a switch is exclusive.
         */
        private val allSwitches = listOf(
            accountsSwitch,
            depositsSwitch,
            paymentsSwitch,
            menuSwitch,
            woemSwitch
        )

        fun getSwitches(): List<MockSwitch> = allSwitches

        /** The developer console's "use mock entitlements": the control plane's legacy flag, which selects this provider. */
        val useMock get() = ControlPlaneImpl.getLegacyFlag()
    }

    override val name: String = "Mock"
    /**
     * This is replaced with an empty Entitlements on each updateEntitlements run, and then one
     * grant is added for each enabled entitlement switch.
     */
    private var entitlements = Entitlements()
    /**
     * getContentByLayout returns this same mutable map, so callers see and change this instance.
     * populateLayoutMap overwrites every key in it, while refreshLayout only adds keys that are
     * missing.
     */
    private val layoutContents  = mutableMapOf<Layout, List<PxpContent>>()

    private val homeTabContent = PxpContent(id = ContentKey.HomeTab)
    private val depositsTabContent = PxpContent(id = ContentKey.DepositsTab)
    private val paymentsTabContent = PxpContent(id = ContentKey.PaymentsTab)
    private val menuTabContent = PxpContent(id = ContentKey.MenuTab)

    private val accountsContent = PxpContent(id = ContentKey.Accounts)
    private val depositsContent = PxpContent(id = ContentKey.Deposits)
    private val woemContent = PxpContent(id = ContentKey.WOEM)

    private val depositsNavContent = PxpContent(id = ContentKey.DepositsNav)
    private val woemNavContent = PxpContent(id = ContentKey.WOEMNav)

    private val topNavLayout: PxpLayout = PxpLayout(
        Layout.TopNav,
        listOf(
            PxpContent(id = ContentKey.MessageCenterNav),
            PxpContent(id = ContentKey.ProfileNav),
        )
    )

    private val appSettingsLayout: PxpLayout = PxpLayout(
        layout = Layout.AppSettings,
        content = listOf(
            PxpContent(id = ContentKey.BiometricsToggle),
            PxpContent(id = ContentKey.MobileTokenToggle),
        )
    )

    /**
     * companyId and userId are ignored. Each call re-reads the current switch values, so calling
     * this again is how switch changes reach the layout map.
     */
    override suspend fun isEligible(companyId: String, userId: String): Boolean {
        // update mock entitlements based on the mock switches
        updateEntitlements()
        // build the layout map
        populateLayoutMap()
        return true
    }

    override fun getContentByLayout(): MutableMap<Layout, List<PxpContent>> {
        return layoutContents
    }

    override suspend fun refreshLayout(layout: Layout) {
        // A layout that is already present is left as is, so after a switch change this keeps
        // returning stale content until isEligible runs again.
        if (!getContentByLayout().containsKey(layout)) getContentByLayout()[layout] = resolveLayout(layout).content
    }

    private suspend fun updateEntitlements() {
        // Resetting first means a switch turned off since the last call loses its grant instead of
        // lingering from an earlier run.
        entitlements = Entitlements()
        if (accountsSwitch.value) {
            entitlements += Entitlements(
                entitled = true,
                status = true,
                userEntitlements = listOf(cashAccountsId),
                mfes = mapOf(cashAccountsId to MfeEntitlements(
                    entitled = true,
                    userEntitlements = listOf("mockEntitlement")
                ))
            )
        }
        if (depositsSwitch.value) {
            entitlements += Entitlements(
                entitled = true,
                status = true,
                userEntitlements = listOf(pendingDepositsId),
                mfes = mapOf(pendingDepositsId to MfeEntitlements(
                    entitled = true,
                    userEntitlements = listOf("mockEntitlement")
                ))
            )
        }
    }

    /**
     * Home and BottomNav are rebuilt from the switches on each call, while TopNav and AppSettings
     * return the same fixed layouts.
     */
    private suspend fun resolveLayout(layout: Layout): PxpLayout =
        when (layout) {
            Layout.Home -> PxpLayout(Layout.Home, getHomeContents())
            Layout.BottomNav -> PxpLayout(Layout.BottomNav, getBottomNavContents())
            Layout.TopNav -> topNavLayout
            Layout.AppSettings -> appSettingsLayout
            else -> PxpLayout(layout, listOf()).also { Log.e(logTag, "Layout not defined: ${layout.name} ") }
        }

    private suspend fun populateLayoutMap() {
        // Only sealed subclasses that are objects have an objectInstance. A subclass declared as a
        // class gives null, is dropped by mapNotNull and gets no map entry.
        val layouts: List<Layout> = Layout::class.sealedSubclasses.mapNotNull { it.objectInstance }
        layouts.forEach { layout ->
            getContentByLayout()[layout] = resolveLayout(layout).content
        }
    }

    /**
     * The home tab leads whenever there is no exclusive product, and the accounts switch adds no
     * tab. For example, with only deposits on the result is empty, and with accounts and payments
     * on it is home then payments.
     */
    private fun getBottomNavContents(): List<PxpContent> =
        // custom display when MFE is exclusive, otherwise... display standard Home & Tabs
        if (isDepositsExclusive() || isWoemExclusive()) listOf()
        else mutableListOf<PxpContent>(homeTabContent).apply {
            if (depositsSwitch.value) add(depositsTabContent)
            if (paymentsSwitch.value) add(paymentsTabContent)
            if (menuSwitch.value) add(menuTabContent)
        }

    /**
     * With every switch off the result is empty. With only WOEM on it is just woemContent, and
     * with accounts and deposits on it is accountsContent then depositsNavContent.
     */
    private fun getHomeContents(): List<PxpContent> =
        if (isDepositsExclusive()) listOf(depositsContent)
        else if (isWoemExclusive()) listOf(woemContent)
        else mutableListOf<PxpContent>().apply {
            if (accountsSwitch.value) add(accountsContent)
            if (depositsSwitch.value) add(depositsNavContent)
            if (woemSwitch.value) add(woemNavContent)
        }

    /**
     * This is true only if the given switch is on and every other switch in allSwitches is off, so
     * with the defaults, all on, no switch is exclusive.
     */
    fun isExclusiveSwitch(mockSwitch: MockSwitch): Boolean =
        if (!mockSwitch.value) false
        else allSwitches.filter { it != mockSwitch }.none { it.value }


    fun isDepositsExclusive(): Boolean = isExclusiveSwitch(depositsSwitch)
    fun isWoemExclusive(): Boolean = isExclusiveSwitch(woemSwitch)

}
