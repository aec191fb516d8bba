/*
 * Runs autofocus as a bus subscriber: a rise in reported stability, a new focus callback, or start
 * itself requests a focus pass, and a pass that ends unsharp at once requests another. The
 * focusing flag keeps one FocusRequestEvent outstanding at a time, and callers added meanwhile
 * wait for that pass. Between start and stop, a task on the main looper polls every 300 ms,
 * restarting a pass that has run past five seconds and requesting a fresh one five seconds after
 * the last timed one. The poll only runs after start, which also registers this object on the bus.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;
import com.cyvaren.mobile.sdk._internal.camera.CameraSettings;
import com.cyvaren.mobile.sdk._internal.camera.FocusCallback;
import com.cyvaren.mobile.sdk._internal.camera.FocusController;
import com.cyvaren.mobile.sdk._internal.camera.FocusMode;
import com.cyvaren.mobile.sdk._internal.impl.event.CameraAttachedEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusRequestEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusResetEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusStateEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageCapturedBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.StabilityEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

/**
 * Drives autofocus from stability events and retries focusing until it succeeds.
 */

public class FocusManager implements FocusController {

    /**
     * Stability must be strictly above this value to count as stable, so a reading of exactly 75
     * is unstable.
     */
    static final int stabilityThreshold = 75;
    private static final long focusTimeoutMillis = 5000; // trigger new autofocus request if at least 5s has passed since the last one
    @Inject
    IBus _bus;

    @Inject
    CameraController cameraController;
    private boolean wasStable;
    private Handler handler;
    /**
     * Starts at construction time and is moved forward only by the poll task, when it arms a
     * timeout or requests a periodic pass.
     */
    private long lastFocusTimeMillis = System.currentTimeMillis();
    private boolean focusing = false;
    private boolean running = false;
    /**
     * A set, so a callback added twice before a pass ends is notified once.
     */
    private final Set<FocusCallback> pendingCallbacks = new HashSet<>();
    private final FocusPollTask pollTask = new FocusPollTask();

    @Inject
    public FocusManager(IBus bus) {
        if (bus == null) {
            throw new IllegalArgumentException("bus cannot be null");
        }
        _bus = bus;
    }

    private void triggerFocus() {
        // Returns early while a pass is outstanding, so new requests join it instead of posting a
        // second FocusRequestEvent.
        if (this.focusing)
            return;

        this.focusing = true;
        this.cameraController.prepareCapture();
        this._bus.post(new FocusStateEvent(false));
        // request a focus pass; on failure another one is requested
        this._bus.post(new FocusRequestEvent(new FocusCallback() {
            @Override
            public void onFocusComplete(boolean sharp) {
                FocusManager.this.focusing = false;
                // Copies and clears before notifying, so callbacks that call addFocusCallback add
                // to a fresh set for the next pass instead of changing the one being iterated.
                Set<FocusCallback> notified = new HashSet<>(pendingCallbacks);
                pendingCallbacks.clear();
                for (FocusCallback cb : notified) {
                    cb.onFocusComplete(sharp);
                }
                if (sharp) {
                    FocusManager.this._bus.post(new FocusStateEvent(true));
                } else {
                    // If a notified callback already started a new pass, focusing is true again
                    // and this call returns without posting.
                    FocusManager.this.triggerFocus();
                }
            }
        }));
    }

    private void restartFocus() {
        if (this.focusing) {
            // Clearing the flag lets the following triggerFocus post a new request even though the
            // previous one never reported back.
            this.focusing = false;
            this._bus.post(new FocusResetEvent(true));
        }
        triggerFocus();
    }

    @com.raltevo.android.vhbuildertools.x5.Subscribe
    public void onStabilityChanged(StabilityEvent event) {
        boolean stable = event.stability > stabilityThreshold;
        // Only transitions act; repeated events in the same state do nothing, and since wasStable
        // starts false the first stable event starts a pass.
        if (!this.wasStable && stable) {
            // start focusing
            triggerFocus();
        } else if (this.wasStable && !stable) {
            this._bus.post(new FocusStateEvent(false));
        }
        this.wasStable = stable;
    }

    @com.raltevo.android.vhbuildertools.x5.Subscribe
    public void onImageCaptured(ImageCapturedBusEvent evt) {
        // device-specific handling for model XT1032
        if(Build.MODEL.equalsIgnoreCase("XT1032"))
            this._bus.post(new FocusResetEvent());
    }

    @Override
    public void start(CameraSettings settings) {
        // Set before the poll task is posted, since the task reposts itself only while running is
        // true.
        this.running = true;
        _bus.register(this);
        // Overwrites whatever focus mode the caller set.
        settings.setFocusMode(FocusMode.AUTO);
        cameraController.configure(settings);
        cameraController.prepareCapture();
        // The main looper makes the poll task, and the focus restarts it makes, run on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        // Drops any timeout left armed by an earlier start.
        this.pollTask.deadlineMillis = 0;
        this.pollTask.timerArmed = false;
        this.handler.post(this.pollTask);
        _bus.post(new CameraAttachedEvent(settings));
        restartFocus();
    }

    @Override
    public void addFocusCallback(FocusCallback cb) {
        this.pendingCallbacks.add(cb);
        // If a pass is already running the callback is served by it; otherwise a new one starts.
        triggerFocus();
    }

    @Override
    public void stop() {
        // Cleared first so a poll already running does not repost itself after removeCallbacks.
        this.running = false;
        if (this.handler != null)
            this.handler.removeCallbacks(this.pollTask);
        if (this.cameraController != null)
            this.cameraController.stop();
        _bus.unregister(this);
    }

    private class FocusPollTask implements Runnable {
        long deadlineMillis = 0;
        boolean timerArmed = false;

        @Override
        public void run() {
            Handler h = handler;
            long now = System.currentTimeMillis();
            // Example: a pass armed at 1000 ms sets lastFocusTimeMillis to 1000; with no later
            // arming, the first poll after 6000 ms requests a new pass even if the last one was
            // sharp, giving a periodic refocus.
            if (now > lastFocusTimeMillis + focusTimeoutMillis) {
                // if too much time has passed since the last autofocus request, trigger a new one
                triggerFocus();
                lastFocusTimeMillis = now;
            }

            if (focusing && !timerArmed) {
                // focusing has started, give it focusTimeoutMillis
                lastFocusTimeMillis = now;
                this.deadlineMillis = now + focusTimeoutMillis;
                this.timerArmed = true;
            } else if (!focusing) {
                // focusing has finished
                this.timerArmed = false;
            } else if (now > this.deadlineMillis) {
                // autofocus request has timed out, try again
                this.timerArmed = false;
                // Example: a pass armed at 1000 ms gets deadline 6000; a poll at 6100 that still
                // finds it running restarts it.
                restartFocus();
            }

            if (h != null && running) {
                // The handler is read once into h, so a null handler ends the loop instead of
                // throwing.
                h.postDelayed(this, 300);
            }
        }
    }
}
