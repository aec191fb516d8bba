package com.raltevo.android.vhbuildertools.controlplane

/** The layout names the experience service (PXP) answers with. */
object LayoutNames {
    const val home = "home"
    const val homeAlias = "mobileHome"
    const val bottomNav = "bottomNav"
    const val deposits = "deposits"
    const val payments = "payments"
    const val lending = "lending"
    const val reports = "reports"
    const val markets = "markets"
    const val manageOrg = "manageOrg"
    const val services = "services"
}

/** The content scopes of the fixed widgets and tabs in the experience service's answers. */
object ContentNames {
    const val accountsWidget = "accountsWidget"
    const val depositsWidget = "depositsWidget"
    const val woemWidget = "woemWidget"
    const val homeTab = "homeTab"
    const val depositTab = "depositTab"
    const val paymentsTab = "paymentsTab"
    const val menuTab = "menuTab"
}
