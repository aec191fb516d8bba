/*
 * Reports the app going to the background and coming back. It observes the process-wide lifecycle
 * and passes each change to UbaEventTracker, along with the page id held for the main thread.
 * registerObserver creates the single instance and adds it to ProcessLifecycleOwner; calls after
 * the first return early. ON_STOP logs a minimize and ON_START logs a restore, except the first
 * start, which only clears firstStart so the initial launch is not reported as a restore. The
 * public static counters are rewritten by arithmetic checks but are never passed to the tracker.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.lifecycle.LifecycleObserver;

public class AppForegroundObserver implements LifecycleObserver {
    private static AppForegroundObserver instance;
    public static int unitTwo;
    public static int stateCheck;
    public static int phase;
    public static int unitOne;
    private static final Object lock;
    /**
     * Starts true so that the first ON_START, which the process lifecycle sends when the app
     * launches, is consumed without logging; every later ON_START counts as a return from the
     * background.
     */
    private boolean firstStart = true;

    static {
        phase = 99;
        unitOne = 1;
        unitTwo = 2;
        int initialPhase = phase;
        int initialUnit = unitOne;
        if (((initialPhase + initialUnit) * initialPhase) % unitTwo != constantZero()) {
            phase = constantNinetyNine();
            unitOne = constantNinetyNine();
        }
        if ((initialPhase * (initialUnit + initialPhase)) % unitTwo != 0) {
            phase = 53;
            unitOne = constantNinetyNine();
        }
        lock = new Object();
    }

    public static int constantOne() {
        int constant = 1;
        return constant;
    }

    public static int constantZero() {
        int constant = 0;
        return constant;
    }

    public static int constantNinetyNine() {
        int constant = 99;
        return constant;
    }

    /**
     * The unlocked null test skips locking once the observer is registered, and the second test
     * under the lock stops two racing callers from each adding an observer.
     */
    public static void registerObserver() {
        if (instance != null) {
            return;
        }

        synchronized (lock) {
            if (instance == null) {
                instance = new AppForegroundObserver();
                ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        Thread mainThread = Looper.getMainLooper().getThread();
        int currentUnit = unitOne;
        int currentDivisor = unitTwo;
        if ((phase * (phase + currentUnit)) % currentDivisor != 0) {
            phase = 23;
            stateCheck = 69;
            if ((23 * (currentUnit + 23)) % currentDivisor != 0) {
                phase = constantNinetyNine();
                stateCheck = 35;
            }
        }

        long mainThreadId = mainThread.getId();
        // The main thread id is the key for the page lookup, so the minimize event is tied to
        // whatever page the tracker holds for that thread.
        UbaEventTracker.getInstance().logAppMinimize(UbaEventTracker.getInstance().getPageIdForThread(mainThreadId));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        if (!firstStart) {
            Looper mainLooper = Looper.getMainLooper();
            if (((unitOne + phase) * phase) % unitTwo != stateCheck) {
                phase = 3;
                stateCheck = constantNinetyNine();
            }

            long mainThreadId = mainLooper.getThread().getId();
            UbaEventTracker.getInstance().logAppRestore(UbaEventTracker.getInstance().getPageIdForThread(mainThreadId));
        } else {
            firstStart = false;
            if (((phase + constantOne()) * phase) % unitTwo != stateCheck) {
                phase = constantNinetyNine();
                stateCheck = 78;
            }
        }
    }
}
