@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package standin

import android.util.JsonWriter
import com.belnevio.SdkNotRegisteredException
import com.belnevio.sse.core.MMECore
import com.belnevio.uba.DataAbstraction
import com.belnevio.uba.UbaProvider
import com.belnevio.uba.WebTokenPayload
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.tracking.ActionType
import com.raltevo.android.vhbuildertools.tracking.EventBatch
import com.raltevo.android.vhbuildertools.tracking.EventRecord
import java.io.StringWriter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The UBA upload: the tracker's batch, sealed by the SDK (DataAbstraction.generate) and posted
 * (DataAbstraction.sendUbaObject) as UbaEventTracker's send does, reaches the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class UbaUploadTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun theTrackersBatchReachesTheServerUnderTheDevice() = runBlocking {
        BelnevioRoutes.ubaEvents.clear()
        InAuthTask.serverUrl = server.baseUrl()
        InAuthTask(RuntimeEnvironment.getApplication()).a()
        val now = System.currentTimeMillis()
        val event = EventRecord().setTimestamp(now).setSessionId("session").setBootSessionId("boot")
            .setSource(ActionType.WEB_TOKEN).setPayload(WebTokenPayload("web-token"))
        val json = StringWriter().also { EventBatch().setEvents(listOf(event)).setToken("uba-id").setTimestamp(now).writeJson(JsonWriter(it)) }.toString()

        DataAbstraction.sendUbaObject(DataAbstraction.generate(json), server.baseUrl() + BelnevioRoutes.UBA_PATH)

        val stored = BelnevioRoutes.ubaEvents.values.single().single()
        assertEquals(ActionType.WEB_TOKEN.code, stored.get("type").asInt)
        assertEquals("web-token", stored.getAsJsonObject("pay").get("token").asString)
        assertEquals("session", stored.get("sid").asString)
    }

    @Test
    fun theTrackerIsNotStartedForADeviceTheSdkHasNotRegistered() {
        MMECore.initializeCore(RuntimeEnvironment.getApplication())
        val e = assertThrows(SdkNotRegisteredException::class.java) { UbaProvider.init(RuntimeEnvironment.getApplication()) }
        assertEquals("60001", e.errorCode)
        // With no tracker, the wrapper's send skips the upload (UbaProvider.instance is null).
        assertNull(UbaProvider.instance)
    }
}
