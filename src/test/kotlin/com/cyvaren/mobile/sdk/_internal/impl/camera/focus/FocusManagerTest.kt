package com.cyvaren.mobile.sdk._internal.impl.camera.focus

import com.cyvaren.mobile.sdk._internal.camera.CameraController
import com.cyvaren.mobile.sdk._internal.camera.CameraSettings
import com.cyvaren.mobile.sdk._internal.camera.FocusCallback
import com.cyvaren.mobile.sdk._internal.camera.FocusMode
import com.cyvaren.mobile.sdk._internal.impl.EventBus
import com.cyvaren.mobile.sdk._internal.impl.event.FocusRequestEvent
import com.cyvaren.mobile.sdk._internal.impl.event.FocusStateEvent
import com.cyvaren.mobile.sdk._internal.impl.event.StabilityEvent
import com.raltevo.android.vhbuildertools.x5.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FocusManagerTest {
    /** Plays the camera: keeps the focus requests and the focus states the manager posts. */
    class Camera {
        val requests = mutableListOf<FocusRequestEvent>()
        val states = mutableListOf<Boolean>()

        @Subscribe
        fun onRequest(event: FocusRequestEvent) {
            requests += event
        }

        @Subscribe
        fun onState(event: FocusStateEvent) {
            states += event.focused
        }
    }

    private val bus = EventBus()
    private val camera = Camera().also { bus.register(it) }
    private val controller = CameraController()
    private val manager = FocusManagerFactory.newInstance({ bus }, { bus }, { controller }).createFocusManager()
        .also { it.start(CameraSettings()) }

    @Test
    fun aBlurredFocusIsRetriedAndASharpOneReportsFocusedToTheWaitingCallback() {
        assertEquals(FocusMode.AUTO, controller.settings.focusMode)
        assertEquals(1, camera.requests.size)
        val told = mutableListOf<Boolean>()
        manager.addFocusCallback { told += it }
        assertEquals(1, camera.requests.size)

        camera.requests[0].callback.onFocusComplete(false)
        assertEquals(2, camera.requests.size)
        assertEquals(listOf(false), told)

        camera.requests[1].callback.onFocusComplete(true)
        assertEquals(true, camera.states.last())
        assertEquals(listOf(false), told)
    }

    @Test
    fun aCallbackThatAsksAgainAfterABlurredFocusHearsTheNextPass() {
        val told = mutableListOf<Boolean>()
        manager.addFocusCallback(object : FocusCallback {
            override fun onFocusComplete(sharp: Boolean) {
                told += sharp
                if (!sharp) manager.addFocusCallback(this)
            }
        })
        camera.requests[0].callback.onFocusComplete(false)
        camera.requests.last().callback.onFocusComplete(true)
        assertEquals(listOf(false, true), told)
    }

    @Test
    fun holdingStillRequestsFocusAndShakingLosesIt() {
        camera.requests[0].callback.onFocusComplete(true)
        bus.post(StabilityEvent(80))
        assertEquals(2, camera.requests.size)
        camera.requests[1].callback.onFocusComplete(true)
        bus.post(StabilityEvent(90))
        assertEquals(2, camera.requests.size)
        bus.post(StabilityEvent(40))
        assertEquals(false, camera.states.last())
    }
}
