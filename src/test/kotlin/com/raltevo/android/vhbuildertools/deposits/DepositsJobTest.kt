package com.raltevo.android.vhbuildertools.deposits

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.gallazo.vanmo.deposits.data.network.ScanItem
import com.gallazo.vanmo.deposits.data.network.requests.CreateItemRequest
import com.gallazo.vanmo.deposits.data.network.requests.DuplicateItemsRequest
import com.gallazo.vanmo.deposits.data.network.requests.ReviewDepositRequest
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.raltevo.android.vhbuildertools.depositdetails.DepositDetailsViewModel
import com.raltevo.android.vhbuildertools.depositdetails.DuplicateChecksViewModel
import com.raltevo.android.vhbuildertools.di.NetworkModule
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.logging2.NetworkState
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.session.SignOutRedirectInterceptor
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DepositsRoutes
import standin.FrameRoutes
import standin.StandInServer

/** The mobile deposit through the app's repository and service against the stand-in deposit server. */
@RunWith(RobolectricTestRunner::class)
class DepositsJobTest {
    private lateinit var server: StandInServer
    private lateinit var http: OkHttpClient
    private lateinit var service: DepositsService
    private lateinit var repository: DepositsRepositoryImpl
    private val controller = SessionControllerProvider.defaultInstance

    // Routing 121000358, account 4410012345, serial 1042, amount 125.00
    private val micr = "\u2446121000358\u2446 4410012345\u2448 1042 \u24470000012500\u2447"

    @Before
    fun setUp() {
        server = StandInServer.start()
        FrameRoutes.of(server).addUser("acme", "ann", "secret")
        DepositsRoutes.of(server).addAccount("acme", "ann", "9876543210", "Operating", "USD", "L1", "Main St", "0501", "0502")
        System.setProperty(LocalEnvironment.BASE_URL_KEY, server.baseUrl())
        controller.environment = LocalEnvironment.select(null, Environment.PROD)
        val module = NetworkModule()
        http = module.provideOkHttpClient(SessionCookieJar(), NetworkState(), SignOutRedirectInterceptor())
        service = DepositsService(ApplicationProvider.getApplicationContext(), LogManager(), http, module.provideMoshi(),
            ServiceUrls.DepositUrls, emptyMap())
        repository = DepositsRepositoryImpl(service)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(LocalEnvironment.BASE_URL_KEY)
        controller.environment = Environment.UNDEFINED
        controller.updateState(SessionState.InitialState("test"))
    }

    private fun signOn() {
        val form = FormBody.Builder().add("COMPANY", "acme").add("WFUID", "ann").add("PASSWORD", "secret").build()
        http.newCall(Request.Builder().url(server.baseUrl() + "/uaservice/up/native/auth/login").post(form).build()).execute().close()
    }

    private fun side(width: Int): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, 100, BufferedImage.TYPE_INT_RGB), "jpg", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private fun capture(depositId: Int, micrLine: String) =
        service.createItem(CreateItemRequest(depositId, listOf(ScanItem(micrLine, side(220), side(221)))))

    @Test
    fun createCaptureSubmitAndConfirm() = runBlocking {
        signOn()
        repository.refreshAccounts()
        repository.refreshEntitlements()
        assertEquals(setOf(EntitlementRole.ROLE_SCAN, EntitlementRole.ROLE_BALANCE), repository.entitlements().value)
        val depositId = repository.createDeposit(repository.accounts().value.single())

        assertEquals(1, capture(depositId, micr).totalItemsScanned)
        repository.refreshDeposits()
        repository.loadSummary(depositId)
        val deposit = repository.deposits().value.single()
        assertEquals("125.00", deposit.amount)
        assertEquals("121000358", deposit.items.single().routingNumber)

        val confirmation = repository.confirmDeposit(deposit)
        assertEquals("125.00", confirmation.depositAmount)
        // Without the approver role the deposit waits for approval and has no confirmation number yet.
        assertTrue(confirmation.approvalRequired)
        assertNull(confirmation.confirmationNum)
        repository.refreshDeposits()
        assertTrue(repository.deposits().value.isEmpty())
    }

    @Test
    fun errorPaths() = runBlocking {
        // No session: the deposit host answers 401 and the app signs off.
        try {
            repository.refreshAccounts()
            fail("expected the session to be over")
        } catch (e: DepositsService.SessionExpiredException) {
            assertEquals("unauthorized", (controller.getSessionState().value as SessionState.InitialState).reason)
        }

        signOn()
        repository.refreshAccounts()
        val depositId = repository.createDeposit(repository.accounts().value.single())
        // An empty deposit can't be submitted: DTD4034.
        try {
            repository.confirmDeposit(repository.run { refreshDeposits(); deposits().value.single() })
            fail("expected a failed validation")
        } catch (e: DepositsRepository.OperationFailedException) {
            assertEquals(listOf("DTD4034"), e.errorCodes)
        }

        // The same check captured twice is reported as a duplicate of the first.
        capture(depositId, micr)
        capture(depositId, micr)
        val duplicates = service.fetchDuplicateItems(DuplicateItemsRequest(depositId))
        assertTrue(duplicates.duplicateExisted)
        val pair = duplicates.duplicateList.single()
        assertTrue(pair.original.depositItemId < pair.duplicate.depositItemId)
        assertEquals(pair.original.isn.length, 10)
    }

    /** A host whose one destination, "Deposits", is current. */
    private fun depositsHost(): NavHostController {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        return NavHostController(activity).apply {
            setLifecycleOwner(activity)
            setViewModelStore(activity.viewModelStore)
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "Deposits") { composable("Deposits") {} }
        }
    }

    /** Lets the main thread run what is queued on it until the condition holds. */
    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** A new deposit with the same check captured twice, the pair fetched into duplicates; the repository not refreshed. */
    private fun depositWithDuplicate(duplicates: DuplicateCheckRepository): Int {
        signOn()
        val depositId = runBlocking { repository.refreshAccounts(); repository.createDeposit(repository.accounts().value.single()) }
        capture(depositId, micr)
        capture(depositId, micr)
        // The duplicate repository calls the server on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch { duplicates.fetchDuplicates(depositId) }
        until { duplicates.duplicatesFlow.value.isNotEmpty() }
        return depositId
    }

    /** The view models of a deposit the app doesn't hold yet are made without waiting for it: the details are not found. */
    @Test
    fun viewModelsOfADepositNotHeldDoNotWaitForIt() {
        val navigationManager = NavigationManager().apply { attach(depositsHost(), "Deposits") }
        val duplicates = DuplicateCheckRepository(service)
        val depositId = depositWithDuplicate(duplicates)
        // A view model waiting on the main thread is interrupted, failing the test.
        val main = Thread.currentThread()
        val watchdog = thread { try { Thread.sleep(10_000); main.interrupt() } catch (e: InterruptedException) {} }
        assertTrue(DepositDetailsViewModel(navigationManager, repository, LogManager(), depositId).notFoundFlag.value)
        DuplicateChecksViewModel(LogManager(), navigationManager, repository, duplicates, depositId)
        watchdog.interrupt()
    }

    /** Deleting the duplicate removes that check alone: the deposit stays, with the first. */
    @Test
    fun deletingADuplicateCheckKeepsItsDeposit() {
        val duplicates = DuplicateCheckRepository(service)
        val depositId = depositWithDuplicate(duplicates)
        runBlocking { repository.refreshDeposits() }
        val navigationManager = NavigationManager().apply { attach(depositsHost(), "Deposits") }
        val viewModel = DuplicateChecksViewModel(LogManager(), navigationManager, repository, duplicates, depositId)
        viewModel.deleteDuplicate(duplicates.duplicateCheck.value!!)
        until { !viewModel.processingState.value }
        assertEquals(1, service.reviewDeposit(ReviewDepositRequest(depositId)).scannedItems.size)
        assertEquals(1, viewModel.depositsState.value.items.size)
    }

    @Test
    fun submittingAnExceptionCheckShowsTheServersFeedback() {
        val controller = depositsHost()
        val navigationManager = NavigationManager().apply { attach(controller, "Deposits") }
        val depositId = runBlocking {
            signOn()
            repository.refreshAccounts()
            repository.createDeposit(repository.accounts().value.single()).also {
                // A MICR line without the amount field: the server marks the check an exception.
                capture(it, "\u2446121000358\u2446 4410012345\u2448 1042")
                repository.refreshDeposits()
            }
        }
        val viewModel = DepositDetailsViewModel(navigationManager, repository, LogManager(), depositId)

        viewModel.retryLoad()
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.processingFlag.value && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // DTD4051 is a FEEDBACK message: shown on the screen, with no navigation to the error screen.
        assertEquals(AlertType.ERROR, viewModel.errorState.value?.first)
        assertTrue(viewModel.errorState.value!!.second.endsWith("DTD4051"))
        assertEquals("Deposits", controller.currentDestination?.route)
    }
}
