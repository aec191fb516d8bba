package com.raltevo.android.vhbuildertools.F5;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.BackgroundTask;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *
 * The background task which takes care of calling the collection method
 * (interface {@link Collector#collect(CollectionRequest, com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext, Map)})
 * and triggering subsequent action.
 *
 */
public class CollectorTask extends BackgroundTask<Collector, Boolean> {

    private static final String TAG = Logger.tag(CollectorTask.class);

    public interface ResultCallback {
        /**
         * Callback for collection result
         */
        void onResult(CollectionRequest request);
    }

    private Map<String, Object> extras;
    private CollectionRequest request;
    private ResultCallback callback;

    /**
     * Instantiates a new "task-in-a-task". Collector objects are passed later on.
     *
     * @param callback Callback invoked once the collection has finished
     * @param request  The request handed to every collector
     * @param extras   Extra values handed to every collector
     */
    public CollectorTask(ResultCallback callback, CollectionRequest request, Map<String, Object> extras) {
        this.request = request;
        this.extras = extras;
        this.callback = callback;
    }

    /**
     * Hands every collector to the executor, then blocks this background thread for up to 5
     * seconds until each collector has counted the latch down. With no collectors the latch starts
     * at zero and the wait returns at once.
     */
    @Override
    protected Boolean doInBackground(Collector... collectors) {
        Logger.debug(TAG, "Starting task with " + collectors.length + " collectors");

        boolean isSuccess = false;
        CountDownLatch latch = new CountDownLatch(collectors.length);

        for (Collector collector : collectors) {
            Logger.debug(TAG, "Executing collector " + collector.toString());
            executor.execute(new CollectorRunnable(latch, collector, request, extras));
        }

        try {
            // Default will wait 5 seconds for all collectors to finish
            // unless the latch count goes to 0 earlier.
            latch.await(5, TimeUnit.SECONDS);
            Logger.debug(TAG, "All collectors completed");
            // The value returned by await is not read, so isSuccess becomes false only on
            // interrupt.
            isSuccess = true;
        } catch (InterruptedException e) {
            Logger.warn(TAG, "Thread was interrupted!");
        }
        return isSuccess;
    }

    /**
     * The callback gets the request whatever the result is.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        callback.onResult(request);
    }

    /**
     * Collector runnables are taken and run in a Threadpool
     * by this utility class only.
     */
    private static class CollectorRunnable implements Runnable {
        private static final String TAG = Logger.tag(CollectorRunnable.class);
        private Collector collector;
        private Map<String, Object> extras;
        private CountDownLatch latch;
        private CollectionRequest request;

        public CollectorRunnable(CountDownLatch latch, Collector collector, CollectionRequest request, Map<String, Object> extras) {
            this.latch = latch;
            this.collector = collector;
            this.request = request;
            this.extras = extras;
        }

        /**
         * Each collector must count down exactly once. It does so by returning true, by throwing,
         * or by returning false and later calling onCollected. An extra countdown ends the wait
         * early for the remaining collectors. A missing one holds the wait until its timeout.
         */
        private void notifyCompletion() {
            latch.countDown();
            Logger.debug(TAG, "Collector " + collector + " complete, " + latch.getCount() + " remain.");
        }

        @Override
        public void run() {
            try {
                // A collector returning false completes later through the callback.
                if(!collector.collect(request, new Collector.CollectionContext() {
                    @Override
                    public void onCollected(Collector collector) {
                        notifyCompletion();
                    }
                }, extras)){
                    return;
                }
            } catch (Throwable t) {
                // The finally block keeps the countdown even if logging itself throws.
                try {
                    Logger.error(TAG, "Failed to execute collector " + collector.getName(), t);
                } finally {
                    notifyCompletion();
                }
                return;
            }
            notifyCompletion();
        }
    }

}
