/*
 * Runs each registered Initializer and reports the combined outcome to Callback2 listeners.
 * ensureInitialized(true) starts an InitTask, whose onPreExecute resets initResults, sizes a
 * CountDownLatch to the initializer count and calls every initializer with one shared Listener.
 * Each onSuccess or onFailure counts the latch down, and doInBackground waits up to eight seconds
 * for it to reach zero. onPostExecute then sets initialized, notifies and clears the listeners,
 * and resets initStarted so that a later forced call can start a new run.
 */
package com.raltevo.android.vhbuildertools.init;

import com.raltevo.android.vhbuildertools.async.BackgroundTask;
import com.raltevo.android.vhbuildertools.faceauth.FaceServerAuthenticatorInitializer;
import com.raltevo.android.vhbuildertools.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Central class for 1-time initialization of the engine
 */
public class InitializationManager implements Initializable {
    private static final String TAG = Logger.tagOf(InitializationManager.class);

    /**
     * Set when a task is launched and reset in onPostExecute; while it is true, ensureInitialized
     * refuses to start another task.
     */
    private boolean initStarted = false;
    private List<Callback2> listeners = new ArrayList<>();
    private boolean initialized = false;
    private boolean initializing = false;
    private List<Initializer> initializers = new ArrayList<>(3);
    /**
     * Maps an initializer class to its outcome; onPostExecute refuses to mark the manager
     * initialized if any entry is false.
     */
    private Map<Class<?>, Boolean> initResults = new HashMap<>(1);


    @Inject
    public InitializationManager(@Named("FACE_SERVER") FaceServerAuthenticatorInitializer faceInitializer) {
        initializers.add(faceInitializer);
    }

    private void startInitialization() {
        initStarted = true;
        new InitTask().execute();
    }

    @Override
    public boolean ensureInitialized(boolean force) {
        if (initialized) {
            return true;
        }
        // Without force, or while a run is in progress, the call only reports the current state.
        // For example, ensureInitialized(false) before any run returns false and starts nothing.
        if (!force || initStarted) {
            return false;
        }
        // Even the call that starts a run returns false; completion is reported later through the
        // listeners in onPostExecute.
        startInitialization();
        return false;
    }

    private class InitTask extends BackgroundTask<Void, Boolean> {

        private CountDownLatch latch;
        Initializer.Listener callback = new Initializer.Listener() {
            @Override
            public synchronized void onSuccess(Class<? extends Initializer> target) {
                Logger.debug(TAG, "initialization success: " + target.getSimpleName());
                if (initResults.containsKey(target)) {
                    initResults.put(target, true); // target flag
                }
                latch.countDown();
            }

            @Override
            public synchronized void onFailure(Class<? extends Initializer> target) {
                Logger.warn(TAG, String.format(Locale.US, "initialization failure: %s", target.getSimpleName()));
                initResults.put(target, false); // target flag
                latch.countDown();
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One count per initializer; with no initializers the count is zero and await returns
            // true immediately.
            latch = new CountDownLatch(initializers.size());
            initResults.clear();
            for (Initializer initializer : initializers) {
                Logger.debug(TAG, "invoking initialization for: " + initializer.getClass().getSimpleName());
                initializer.initialize(callback);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // False when not every initializer reports within eight seconds; for example, two
                // of three reporting leaves a count of 1 and logs one pending element.
                if (latch.await(8, TimeUnit.SECONDS)) {
                    Logger.debug(TAG, "All initialization targets completed");
                    return true;
                }
                Logger.warn(TAG, String.format(Locale.US, "initialization timed out (%d elements are pending)",
                        latch.getCount()));
            }catch (InterruptedException e) {
                Logger.warn(TAG, "Initialization was interrupted!");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            initStarted = false;
            // Depends on the task result and on recorded results, so a timeout leaves this false.
            initialized = Boolean.TRUE.equals(res) && !initResults.containsValue(false); // all targets must be initialized
            initializing = true;
            for (Callback2 cb : listeners) {
                if (initialized) {
                    cb.onReady();
                } else {
                    cb.onComplete(0);
                }
            }
            // Cleared so that each listener is notified for a single run only.
            listeners.clear();
            initializing = false; // callbacks are dispatched
        }

    }
}
