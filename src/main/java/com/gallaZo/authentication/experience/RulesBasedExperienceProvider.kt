/*
 * Decides whether the rules-based experience applies and, if it does, builds the menu content for
 * every layout from two portal calls. isEligible clears contentByLayout, fetches the
 * account-balance entitlements and then the navigator list, and only when the navigator step
 * returns true runs loadLayouts and reports eligibility. Each layout is built by matching a fixed
 * table of PxpToNavigator entries against the navigators map, keeping only entries the user has a
 * navigator for and turning each into a PxpContent with a launch URL. The bottom navigation is
 * derived from the other layouts, so it is built last.
 */
package com.gallazo.authentication.experience

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.events.entitlementsRequest
import com.raltevo.android.vhbuildertools.events.experienceResponse
import com.raltevo.android.vhbuildertools.controlplane.NavKey
import com.raltevo.android.vhbuildertools.controlplane.NavigatorNames
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.serviceoutages.EntitledServicesRepository
import com.gallazo.library.experience.ControlPlane.Layout
import com.gallazo.library.network.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * State is shared across one isEligible call: the two fetches fill entitlements and navigators,
 * the layout builders read them, and contentByLayout holds the result that getContentByLayout
 * serves.
 */
class RulesBasedExperienceProvider(
    private val networkManager: ApiClient,
    private val deviceProfile: DeviceProfile,
    private val logManager: LogManager,
    private val entitledServicesRepository: EntitledServicesRepository
) : ContentSource {
    private val logTag = "RulesBasedExperienceProvider"
    private val sourceName = "Rules"

    /**
     * Starts as an empty Entitlements() and is replaced only when the entitlement call succeeds,
     * so after a failed call homeContents still sees the previous value.
     */
    private var entitlements: Entitlements = Entitlements()
    /**
     * The JvmName is needed because a property named contentByLayout would otherwise compile to a
     * getContentByLayout() getter, whose JVM signature clashes with the overridden
     * getContentByLayout() function below.
     */
    @get:JvmName("contentByLayoutValue")
    var contentByLayout: Map<Layout, List<PxpContent>> = emptyMap()

    private val appId: String = "wfappdsktpdp"

    private val ceoPortalHome = PxpContent(
        uri = "https://portal.example/home.html#/",
        overrideLabel = "CCER"
    )

    /**
     * Keyed by navigator name and assigned only in fetchNavigators, after both service calls
     * succeed; it is lateinit, so building any layout before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navigators: Map<String, Navigator>

    override suspend fun isEligible(companyId: String, userId: String): Boolean {
        // Cleared first, so a call that returns false leaves no layouts from an earlier run.
        contentByLayout = emptyMap()
        // Its Boolean is not consulted; eligibility rests only on fetchNavigators, and this call
        // just refreshes entitlements when it succeeds.
        fetchEntitlements()
        val status = fetchNavigators()
        if (!status) {
            logManager.experienceResponse(name, false, this)
            return false
        }

        // Runs only after both fetches, because homeContents reads entitlements and every layout
        // reads navigators.
        loadLayouts()

        logManager.experienceResponse(name, true, this)
        return true
    }

    /**
     * Calls the entitlement endpoint and turns the HTTP outcome into an ApiResponse<Entitlements>.
     * On success it stores the body in entitlements and returns true; on any failure it logs an
     * empty entitlement list and returns false.
     */
    private suspend fun fetchEntitlements(): Boolean {
        val endpoint = "/service/entitlement/accbalances"
        val request = ApiRequest(
            HttpMethod.GET,
            ServiceUrls.PortalUrls2,
            endpoint
        )
        val result = try {
            val response = networkManager.execute(request)
            // Reading the body blocks on the stream, so it is moved onto the IO dispatcher; a
            // missing body becomes an empty string.
            val responseBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }
            // The embedded status object is parsed only for a successful response with
            // validateStatus set. A body without a "status" key, or an empty body, makes
            // JSONObject throw, and the catch below turns that into a -1 result.
            val status = if(response.isSuccessful && request.validateStatus)
                networkManager.moshi.adapter(Status::class.java).fromJson(JSONObject(responseBody).getJSONObject("status").toString())!!
            else
                null

            when {
                // Checked before plain HTTP success, so a 2xx reply whose body status reports
                // failure still becomes an error response carrying the body's code and message.
                status != null && !status.isSuccess -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorCode" to status.statusCode,
                            "errorMsg" to status.message,
                            "source" to request.source
                        )
                    )
                    ApiResponse<Entitlements>(
                        httpCode = response.code,
                        errors = listOf(FieldError(status.statusCode, status.message))
                    )
                }
                response.isSuccessful -> {
                    // A body that Moshi parses to null fails the !! check, and the catch handles
                    // it like any other exception.
                    ApiResponse(
                        httpCode = response.code,
                        body = networkManager.moshi.adapter(Entitlements::class.java).fromJson(responseBody)!!,
                        headers = response.headers.toMap()
                    )
                }
                else -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source
                        )
                    )
                    ApiResponse<Entitlements>(
                        httpCode = response.code,
                        error = ApiError(code = response.code, message = response.message),
                        headers = response.headers.toMap()
                    )
                }
            }
        } catch (e: Exception) {
            // Every exception from the call or the parsing ends here and becomes httpCode -1 with
            // the exception message, or an empty message when it has none.
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to e.message.orEmpty(),
                    "source" to request.source
                )
            )
            ApiResponse<Entitlements>(
                httpCode = -1,
                error = ApiError(code = -1, message = e.message.orEmpty())
            )
        }
        if (result.isSuccess) {
            entitlements = result.data!!
            // Joined for logging only; for example, entitlements "a" and "b" log as "a, b".
            val entStr = entitlements.userEntitlements.joinToString()
            logManager.entitlementsRequest(entStr, true, endpoint)
            logManager.logDebug(logTag, "entitlements: $entStr")
            return true
        } else {
            logManager.entitlementsRequest("", false, endpoint)
            logManager.logDebug(logTag, "empty entitlements")
            return false
        }
    }

    /**
     * Fetches the navigator tree, checks the entitled-services call, builds the navigators index
     * and returns the body's status flag. It returns false on either call failing, and in that
     * case navigators is not reassigned.
     */
    private suspend fun fetchNavigators(): Boolean {
        val endpoint = "/service/navigator/ceonav?native=true"
        val request = ApiRequest(
            HttpMethod.GET,
            ServiceUrls.PortalUrls2,
            endpoint
        )
        // Same request, parse and branch handling as fetchEntitlements, with NavResponse as the
        // body type.
        val result = try {
            val response = networkManager.execute(request)
            val responseBody = withContext(Dispatchers.IO) { response.body?.string() ?: "" }
            val status = if(response.isSuccessful && request.validateStatus)
                networkManager.moshi.adapter(Status::class.java).fromJson(JSONObject(responseBody).getJSONObject("status").toString())!!
            else
                null

            when {
                status != null && !status.isSuccess -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorCode" to status.statusCode,
                            "errorMsg" to status.message,
                            "source" to request.source
                        )
                    )
                    ApiResponse<NavResponse>(
                        httpCode = response.code,
                        errors = listOf(FieldError(status.statusCode, status.message))
                    )
                }
                response.isSuccessful -> {
                    ApiResponse(
                        httpCode = response.code,
                        body = networkManager.moshi.adapter(NavResponse::class.java).fromJson(responseBody)!!,
                        headers = response.headers.toMap()
                    )
                }
                else -> {
                    networkManager.logManager.logEvent(
                        "VanMoAPIError",
                        mapOf(
                            "httpCode" to response.code,
                            "errorMsg" to response.message,
                            "source" to request.source
                        )
                    )
                    ApiResponse<NavResponse>(
                        httpCode = response.code,
                        error = ApiError(code = response.code, message = response.message),
                        headers = response.headers.toMap()
                    )
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to e.message.orEmpty(),
                    "source" to request.source
                )
            )
            ApiResponse<NavResponse>(
                httpCode = -1,
                error = ApiError(code = -1, message = e.message.orEmpty())
            )
        }

        if (!result.isSuccess) {
            logManager.logError(logTag, "ceonav call failed ${result.error?.message}")
            logManager.entitlementsRequest("", false, endpoint)
            return false
        }

        // Fetched only after a successful navigator call; its failure returns false before
        // navigators is assigned.
        val suppressedResult = entitledServicesRepository.fetchEntitledServices()
        if(!suppressedResult.isSuccess) return false

        val data = result.data!!
        // Top-level navigators and their sub-navigations are indexed together. For example, A with
        // subs B and C gives keys A, B, C; when two entries share a name, associateBy keeps the
        // later one.
        val navigatorList = data.navigator
            .flatMap { listOf(it) + it.subNavigations }
            .associateBy { it.name }
        navigators = navigatorList

        // Only sub-navigation names go into this list, and it is used only for the log line below.
        val entList = data.navigator.flatMap { it.subNavigations }
            .map { it.name }
            .toMutableList()

        // An empty list is logged but not treated as failure; every navigator-backed layout then
        // comes out empty, and home falls back to its placeholder.
        if(navigators.isEmpty()) {
            logManager.logError(logTag, "empty navigator list should never happen after transition to Vantage")
            logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to result.httpCode,
                    "errorMsg" to "empty navigator list",
                    "source" to endpoint
                )
            )
        }

        // The extra entry is added only when the tree is non-empty, lacks that navigator, and the
        // entitled-services app list contains the "wfapptir" key.
        if(navigators.isNotEmpty() &&
            navigators[NavigatorNames.treasuryInformationReporting()] == null) {
            val suppressedServices = suppressedResult.data!!
            if(suppressedServices.appList?.containsKey("wfapptir") == true) {
                logManager.logInfo(logTag, "Manually adding TIR because it was suppressed in ceonav response")
                // It is given exactly one coarse-grained entitlement, so toContent's first()
                // returns it and builds the launch URL from it.
                val tir = Navigator(name = NavigatorNames.treasuryInformationReporting(), coarseGrainedEntitlements = listOf("wfapptir"))
                navigators = navigators.plus(NavigatorNames.treasuryInformationReporting() to tir)
                entList.add(NavigatorNames.treasuryInformationReporting())
            }
        }

        val entStr = entList.joinToString()
        logManager.entitlementsRequest(entStr, true, endpoint)
        logManager.logDebug(logTag, "entitlements: $entStr")
        // The body's own status flag is returned, so a successful HTTP reply whose status is false
        // still makes isEligible return false.
        return data.status
    }

    private suspend fun loadLayouts() {
        // Only sealed subclasses declared as objects have an objectInstance; other subclasses are
        // dropped by mapNotNull.
        val layoutsList = Layout::class.sealedSubclasses
            .mapNotNull { it.objectInstance }
            .filter { it != Layout.BottomNav }

        // contentByLayout is still empty while these builders run (it was cleared in isEligible),
        // so none of them can depend on another's output.
        contentByLayout = layoutsList.map { layoutFor(it) }.associate { it.layout to it.content }
        // BottomNav is added after the other layouts are stored because bottomNavContents reads
        // Home and the other layouts out of contentByLayout.
        contentByLayout = contentByLayout + layoutFor(Layout.BottomNav).let { it.layout to it.content }
    }

    override val name: String get() = sourceName

    override fun getContentByLayout() = contentByLayout

    /**
     * Layouts are prepared in isEligible(); a layout that is missing is built here but not stored.
     */
    override suspend fun refreshLayout(layout: Layout) {
        if(!contentByLayout.containsKey(layout))
            layoutFor(layout)
    }

    /**
     * Maps each Layout to its content. Navigator-backed layouts filter their item tables through
     * toContent, while AppSettings and TopNav use fixed PxpLayout factories that do not read
     * navigators.
     */
    private suspend fun layoutFor(layout: Layout): PxpLayout {
        return when(layout) {
            Layout.Home -> {
                PxpLayout(layout, homeContents())
            }
            Layout.Deposits -> {
                PxpLayout(layout, depositItems.toContentList())
            }
            Layout.Payments -> {
                PxpLayout(layout, paymentItems.toContentList())
            }
            Layout.Lending-> {
                PxpLayout(layout, lendingItems.toContentList())
            }
            Layout.Reports -> {
                PxpLayout(layout, reportsItems.toContentList())
            }
            Layout.Services -> {
                PxpLayout(layout, servicesItems.toContentList())
            }
            Layout.Markets -> {
                PxpLayout(layout, marketsItems.toContentList())
            }
            Layout.ManageOrg -> {
                PxpLayout(layout, manageOrgItems.toContentList())
            }
            Layout.AppSettings -> {
                PxpLayout.appSettings()
            }
            Layout.TopNav -> {
                PxpLayout.topNav()
            }
            Layout.BottomNav -> {
                PxpLayout(layout, bottomNavContents())
            }
        }
    }

    /**
     * Only mobileDeposits gets a fixed label; every other key keeps the label from its navigator.
     */
    private fun labelFor(pxpName: NavKey, defaultLabel: String): String {
        return when(pxpName) {
            NavKey.mobileDeposits -> "Desktop Deposit"
            else -> defaultLabel
        }
    }

    /**
     * A layout missing from the map counts as empty through orEmpty. Returns true as soon as any
     * of the five layouts has content.
     */
    private fun hasSecondaryContent(): Boolean {
        setOf(Layout.Markets, Layout.Reports, Layout.ManageOrg, Layout.Services, Layout.Lending).forEach {
            if(contentByLayout[it].orEmpty().isNotEmpty()) return true
        }
        return false
    }

    /**
     * Order matters here: homeContents shows only the first three entries the user has a navigator
     * for.
     */
    private val primaryNavItems = listOf(
        PxpToNavigator(NavKey.mobileDeposits, NavigatorNames.mobileDeposits(), "PrimaryNav"),
        PxpToNavigator(NavKey.wellsOneExpenseManager, NavigatorNames.wellsOneExpenseManager(), "PrimaryNav"),
        PxpToNavigator(NavKey.wires, NavigatorNames.wires(), "PrimaryNav"),
        PxpToNavigator(NavKey.fraudManager, NavigatorNames.fraudManager(), "PrimaryNav"),
        PxpToNavigator(NavKey.basicBanking, NavigatorNames.basicBanking(), "PrimaryNav"),
        PxpToNavigator(NavKey.administration, NavigatorNames.administration(), "PrimaryNav"),
        PxpToNavigator(NavKey.treasuryInformationReporting, NavigatorNames.treasuryInformationReporting(), "PrimaryNav"),
        PxpToNavigator(NavKey.achAndInstantPayments, NavigatorNames.achAndInstantPayments(), "PrimaryNav"),
        PxpToNavigator(NavKey.achPayments, NavigatorNames.achPayments(), "PrimaryNav"),
        PxpToNavigator(NavKey.transactionSearch, NavigatorNames.transactionSearch(), "PrimaryNav"),
        PxpToNavigator(NavKey.statementsNotices, NavigatorNames.statementsNotices(), "PrimaryNav"),
        PxpToNavigator(NavKey.paymentManager, NavigatorNames.paymentManager(), "PrimaryNav"),
        PxpToNavigator(NavKey.cashVault, NavigatorNames.cashVault(), "PrimaryNav"),
        PxpToNavigator(NavKey.safeTransmission, NavigatorNames.safeTransmission(), "PrimaryNav"),
        PxpToNavigator(NavKey.creditManagement, NavigatorNames.creditManagement(), "PrimaryNav"),
        PxpToNavigator(NavKey.foreignExchange, NavigatorNames.foreignExchange(), "PrimaryNav"),
        PxpToNavigator(NavKey.lockbox, NavigatorNames.lockbox(), "PrimaryNav"),
        PxpToNavigator(NavKey.capitalFinance, NavigatorNames.capitalFinance(), "PrimaryNav"),
        PxpToNavigator(NavKey.lendingManagement, NavigatorNames.lendingManagement(), "PrimaryNav"),
        PxpToNavigator(NavKey.returnedItemServices, NavigatorNames.returnedItemServices(), "PrimaryNav"),
        PxpToNavigator(NavKey.institutionalInvestingTrading, NavigatorNames.institutionalInvestingTrading(), "PrimaryNav"),
        PxpToNavigator(NavKey.sweepStatementsConfirmations, NavigatorNames.sweepStatementsConfirmations(), "PrimaryNav"),
        PxpToNavigator(NavKey.institutionalInvestingReporting, NavigatorNames.institutionalInvestingReporting(), "PrimaryNav"),
        PxpToNavigator(NavKey.electronicDocumentDelivery, NavigatorNames.electronicDocumentDelivery(), "PrimaryNav"),
        PxpToNavigator(NavKey.gallaZoBusinessOnline, NavigatorNames.gallaZoBusinessOnline(), "PrimaryNav"),
        PxpToNavigator(NavKey.commercialMortgageServicingView, NavigatorNames.commercialMortgageServicingView(), "PrimaryNav"),
        PxpToNavigator(NavKey.wellsOneVirtualCardPayments, NavigatorNames.wellsOneVirtualCardPayments(), "PrimaryNav"),
        PxpToNavigator(NavKey.primeServices, NavigatorNames.primeServices(), "PrimaryNav"),
        PxpToNavigator(NavKey.trade, NavigatorNames.trade(), "PrimaryNav"),
    )

    private val manageOrgItems = listOf(
        PxpToNavigator(NavKey.administration, NavigatorNames.administration(), "TertiaryNav")
    )

    private val marketsItems = listOf(
        PxpToNavigator(NavKey.foreignExchange, NavigatorNames.foreignExchange(), "TertiaryNav"),
        PxpToNavigator(NavKey.institutionalInvestingTrading, NavigatorNames.institutionalInvestingTrading(), "TertiaryNav"),
        PxpToNavigator(NavKey.institutionalInvestingReporting, NavigatorNames.institutionalInvestingReporting(), "TertiaryNav"),
        PxpToNavigator(NavKey.primeServices, NavigatorNames.primeServices(), "TertiaryNav"),
    )

    /**
     * The first entry is looked up by a literal navigator name rather than a NavigatorNames
     * helper, so it appears only if the tree holds a navigator of exactly that name.
     */
    private val servicesItems = listOf(
        PxpToNavigator(NavKey.electronicDocumentDelivery, "Services_EDocDelivery", "TertiaryNav"),
        PxpToNavigator(NavKey.safeTransmission, NavigatorNames.safeTransmission(), "TertiaryNav"),
        PxpToNavigator(NavKey.gallaZoBusinessOnline, NavigatorNames.gallaZoBusinessOnline(), "TertiaryNav"),
    )

    private val reportsItems = listOf(
        PxpToNavigator(NavKey.electronicDocumentDelivery, NavigatorNames.electronicDocumentDelivery(), "TertiaryNav"),
        PxpToNavigator(NavKey.statementsNotices, NavigatorNames.statementsNotices(), "TertiaryNav"),
        PxpToNavigator(NavKey.sweepStatementsConfirmations, NavigatorNames.sweepStatementsConfirmations(), "TertiaryNav"),
        PxpToNavigator(NavKey.transactionSearch, NavigatorNames.transactionSearch(), "TertiaryNav"),
        PxpToNavigator(NavKey.treasuryInformationReporting, NavigatorNames.treasuryInformationReporting(), "TertiaryNav"),
    )

    private val lendingItems = listOf(
        PxpToNavigator(NavKey.capitalFinance, NavigatorNames.capitalFinance(), "TertiaryNav"),
        PxpToNavigator(NavKey.commercialMortgageServicingView, NavigatorNames.commercialMortgageServicingView(), "TertiaryNav"),
        PxpToNavigator(NavKey.creditManagement, NavigatorNames.creditManagement(), "TertiaryNav"),
        PxpToNavigator(NavKey.lendingManagement, NavigatorNames.lendingManagement(), "TertiaryNav"),
        PxpToNavigator(NavKey.trade, NavigatorNames.trade(), "TertiaryNav"),
    )

    /**
     * Entries in one layout can carry different component strings; each string is copied unchanged
     * into the content's pxpComponent.
     */
    private val depositItems = listOf(
        PxpToNavigator(NavKey.mobileDeposits, NavigatorNames.mobileDeposits(), "PrimaryNav"),
        PxpToNavigator(NavKey.cashVault, NavigatorNames.cashVault(), "SecondaryNav"),
        PxpToNavigator(NavKey.lockbox, NavigatorNames.lockbox(), "SecondaryNav"),
        PxpToNavigator(NavKey.returnedItemServices, NavigatorNames.returnedItemServices(), "TertiaryNav"),
    )

    private val paymentItems = listOf(
        PxpToNavigator(NavKey.achAndInstantPayments, NavigatorNames.achAndInstantPayments(), "SecondaryNav"),
        PxpToNavigator(NavKey.achPayments, NavigatorNames.achPayments(), "SecondaryNav"),
        PxpToNavigator(NavKey.foreignExchange, "PymtsTransf_ForeignExchange", "SecondaryNav"),
        PxpToNavigator(NavKey.fraudManager, NavigatorNames.fraudManager(), "SecondaryNav"),
        PxpToNavigator(NavKey.paymentManager, NavigatorNames.paymentManager(), "SecondaryNav"),
        PxpToNavigator(NavKey.basicBanking, NavigatorNames.basicBanking(), "SecondaryNav"),
        PxpToNavigator(NavKey.wellsOneExpenseManager, NavigatorNames.wellsOneExpenseManager(), "SecondaryNav"),
        PxpToNavigator(NavKey.wires, NavigatorNames.wires(), "SecondaryNav"),
        PxpToNavigator(NavKey.wellsOneVirtualCardPayments, NavigatorNames.wellsOneVirtualCardPayments(), "TertiaryNav"),
    )

    /**
     * Requires Home to be in contentByLayout already, since getValue throws NoSuchElementException
     * when it is absent.
     */
    private fun bottomNavContents(): List<PxpContent> {
        val result = mutableListOf<PxpContent>()
        val homeContent = contentByLayout.getValue(Layout.Home)
        // When home holds a single item whose contentKey is one of the ContentSource defaults, no
        // bottom tabs are shown at all.
        if(homeContent.size == 1 && ContentSource.defaults.contentKeys().contains(homeContent.first().contentKey)) return emptyList()
        if(homeContent.isNotEmpty()) result.add(PxpContent.homeTab())
        if(contentByLayout[Layout.Deposits]?.isNotEmpty() == true) result.add(PxpContent.depositsTab())
        if(contentByLayout[Layout.Payments]?.isNotEmpty() == true) result.add(PxpContent.paymentsTab())
        // For example, Home with two items, Deposits empty, Payments with one item and Reports
        // with one item give the tabs home, payments and more.
        if(hasSecondaryContent()) result.add(PxpContent.moreTab())
        return result
    }

    /**
     * Builds home from an optional balances card plus up to three primary items. For example, an
     * entitled user with five matching navigators gets four items: the balances card and the first
     * three matches in primaryNavItems order.
     */
    private fun homeContents(): List<PxpContent> {
        val contents = mutableListOf<PxpContent>().apply {
            if (entitlements.entitled) add(PxpContent.accountBalances())
            // The sequence is lazy, so toContent runs only until three matches are found.
            addAll(primaryNavItems.asSequence().toContentList().take(3))
        }
        // A lone mobileDeposits or expense-manager item is swapped for its dedicated home content;
        // a lone balances card or any other single item is kept as it is.
        if(contents.size == 1) {
            when(contents.first().contentName) {
                NavKey.mobileDeposits -> return listOf(PxpContent.mobileDepositsHome())
                NavKey.wellsOneExpenseManager -> return listOf(PxpContent.expenseManagerHome())
                else -> { /* no-op */
                }
            }
        }
        // A user with no entitlements and no matching navigators gets a single placeholder instead
        // of an empty home.
        if(contents.isEmpty()) contents.add(PxpContent.emptyHome())
        return contents
    }

    /**
     * Keeps the table order and drops entries with no matching navigator.
     */
    private fun List<PxpToNavigator>.toContentList(): List<PxpContent> {
        return asSequence().toContentList().toList()
    }

    private fun Sequence<PxpToNavigator>.toContentList(): Sequence<PxpContent> {
        return mapNotNull { it.toContent() }
    }

    /**
     * Returns null when the user has no navigator with this entry's name; that is how items the
     * user lacks drop out of every layout.
     */
    private fun PxpToNavigator.toContent(): PxpContent? {
        val nav = navigators[navigatorName] ?: return null

        val url = when(pxpName) {
            // The products the app shows natively get an empty uri rather than a launch URL.
            NavKey.mobileDeposits,
            NavKey.basicBanking,
            NavKey.wellsOneExpenseManager -> ""
            else -> {
                // The navigator must carry at least one coarse-grained entitlement, otherwise
                // first() throws NoSuchElementException.
                AppLinkBuilder.buildLaunchUrl(nav.coarseGrainedEntitlements.first())
            }
        }

        return PxpContent(contentName = pxpName, uri = url, pxpComponent = pxpComponent,
            overrideLabel = labelFor(pxpName, nav.label))
    }

    /**
     * Keep stops a code shrinker from removing or renaming this class.
     */
    @Keep
    data class PxpToNavigator(
        val pxpName: NavKey,
        val navigatorName: String,
        val pxpComponent: String = ""
    )

    /**
     * A companion named AppLinkBuilder, so callers can write AppLinkBuilder.buildLaunchUrl as well
     * as call it unqualified inside the class.
     */
    companion object AppLinkBuilder {
        /**
         * For example, the entitlement "wfapptir" gives the portal base URL followed by
         * /appController/openApp?appid=wfapptir&native=true.
         */
        fun buildLaunchUrl(entitlement: String): String {
            return "${ServiceUrls.PortalUrls2}/appController/openApp?appid=$entitlement&native=true"
        }

        /** The launch URL of an app the app opens itself (the Expense Manager's website). */
        fun resolveUrl(appId: String): String = buildLaunchUrl(appId)
    }
}
