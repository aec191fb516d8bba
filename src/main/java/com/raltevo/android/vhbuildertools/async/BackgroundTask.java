package com.raltevo.android.vhbuildertools.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a shared pool thread and hands its result to onPostExecute on the main
 * thread; each instance runs once.
 */
public abstract class BackgroundTask<Params, Result> {

    // shared thread pool for background work
    public final static ExecutorService executor = Executors.newCachedThreadPool();

    // handler bound to the 'main thread' (GUI)
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Goes from Idle to Busy in execute and from Busy to Done after onPostExecute; it never
     * returns to Idle.
     */
    private Status2 status = Status2.Idle;

    /**
     * Start task execution in the thread pool
     * <p>
     * A task can be executed only once.
     *
     * @param params task arguments
     */
    @SuppressWarnings("WeakerAccess")
    public final synchronized void execute(final Params... params) {

        // fail if already running or done
        if (status != Status2.Idle) {
            throw new IllegalStateException("Task is busy or done");
        }
        // Set before onPreExecute, so a second execute call, even one made from inside the hook,
        // sees Busy and throws.
        status = Status2.Busy;

        // run the pre-execute hook, then submit the user's implementation to the pool
        onPreExecute();
        // onPreExecute runs on the calling thread, holding this object's lock, before the work is
        // submitted.
        executor.execute(
                new Runnable() {
                    public void run() {

                        // execute on a pool thread
                        final Result result = doInBackground(params);

                        // submit UI update task
                        mainHandler.post(
                                new Runnable() {
                                    public void run() {

                                        // notify main thread
                                        onPostExecute(result);

                                        // flag done
                                        status = Status2.Done;
                                    }
                                });
                    }
                });

    }
    protected void onPreExecute() {
    }

    /**
     * The user implementation of this method, run on a pool thread.
     *
     * @param params arguments
     * @return result passed to onPostExecute(Result)
     */
    @SuppressWarnings("WeakerAccess")
    protected abstract Result doInBackground(Params... params);

    /**
     * Invoked on the 'main thread' (aka GUI thread) after doInBackground(Params...) completes
     * <p>
     * The original doInBackground(Params...) result is passed as the parameter
     *
     * @param result result of the background process
     */
    protected void onPostExecute(Result result) {
    }

    enum Status2 {Idle, Busy, Done}

}
