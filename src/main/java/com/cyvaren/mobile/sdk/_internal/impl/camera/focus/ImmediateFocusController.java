/*
 * Focus controller that never waits for the camera: start and each new callback post a focused
 * FocusStateEvent, and the callback is told at once that focus succeeded. It keeps no state
 * besides the bus, so stop has nothing to undo.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraSettings;
import com.cyvaren.mobile.sdk._internal.camera.FocusCallback;
import com.cyvaren.mobile.sdk._internal.camera.FocusController;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusStateEvent;

import javax.inject.Inject;

public class ImmediateFocusController implements FocusController {
    private final IBus _bus;

    @Inject
    public ImmediateFocusController(IBus bus) {
        if (bus == null) {
            throw new IllegalArgumentException("bus cannot be null");
        }
        this._bus = bus;
    }

    @Override
    public void start(CameraSettings settings) {
        this._bus.post(new FocusStateEvent(true));
    }

    @Override
    public void addFocusCallback(FocusCallback cb) {
        this._bus.post(new FocusStateEvent(true));
        // Runs synchronously on the caller's thread, after the focused state has been posted.
        cb.onFocusComplete(true);
    }

    @Override
    public void stop() {
        // do nothing
    }
}
