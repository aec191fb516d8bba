package com.gallazo.authentication.experience

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.controlplane.NavKey
import com.gallazo.library.experience.ControlPlane

/** PXP content configuration */
@Keep
data class PxpContent(
    val contentName: NavKey = NavKey.UNDEFINED,
    val contentKey: ControlPlane.ContentKey = ControlPlane.ContentKey.Undefined,
    val url: String = "",
    val pxpComponent: String = "",
    val label: String = "",
) {
    /** The content named by its key alone (the fixed widgets and tabs). */
    constructor(id: ControlPlane.ContentKey) : this(contentKey = id)

    /** Web content as the rules-based provider builds it: its url and its own label. */
    constructor(contentName: NavKey = NavKey.UNDEFINED, uri: String, pxpComponent: String = "", overrideLabel: String) :
        this(contentName = contentName, url = uri, pxpComponent = pxpComponent, label = overrideLabel)

    /** Content as the experience service (PXP) describes it: its url and its component. */
    constructor(contentName: NavKey, content: String, action: String) :
        this(contentName = contentName, url = content, pxpComponent = action)

    /** Falls back to the content key when the content name is undefined */
    fun name(): String =
        when (contentName) {
            NavKey.UNDEFINED -> contentKey.toString()
            else -> contentName.toString()
        }

    /**
     * Joins with a hyphen, e.g. name "X" and component "card" give "X-card"; a blank component
     * yields just the name.
     */
    fun nameAndType(): String =
        if (pxpComponent.isNotBlank()) {
            "${name()}-${pxpComponent}"
        } else {
            name()
        }

    /**
     * A whitespace-only url counts as blank, so such content is treated as native.
     */
    val isWebContent: Boolean
        get() = url.isNotBlank()

    val isNativeContent: Boolean
        get() = !isWebContent

    companion object {
        /**
         * No preset sets a url, so all are native; their names come from the content key.
         */
        val homeTab = PxpContent(contentKey = ControlPlane.ContentKey.HomeTab)
        val depositTab = PxpContent(contentKey = ControlPlane.ContentKey.DepositsTab)
        val paymentsTab = PxpContent(contentKey = ControlPlane.ContentKey.PaymentsTab)
        val menuTab = PxpContent(contentKey = ControlPlane.ContentKey.MenuTab)
        val accountsWidget = PxpContent(contentKey = ControlPlane.ContentKey.Accounts, label = "Accounts")
        val depositsWidget = PxpContent(contentKey = ControlPlane.ContentKey.Deposits)
        val woemWidget = PxpContent(contentKey = ControlPlane.ContentKey.WOEM)
        val noServicesWidget = PxpContent(contentKey = ControlPlane.ContentKey.NoServices)

        // The same presets under the names the rules-based provider asks for them by.
        fun homeTab() = homeTab
        fun depositsTab() = depositTab
        fun paymentsTab() = paymentsTab
        fun moreTab() = menuTab
        fun accountBalances() = accountsWidget
        fun mobileDepositsHome() = depositsWidget
        fun expenseManagerHome() = woemWidget
        fun emptyHome() = noServicesWidget
    }
}
