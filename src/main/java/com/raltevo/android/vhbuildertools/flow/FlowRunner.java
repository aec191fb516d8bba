/*
 * Runs an AuthFlow as an Authenticator, with a fresh FlowState for each call. Descriptor
 * preparation and authentication run on a pooled thread limited by timeoutMs; finish runs
 * afterwards on the caller's thread. With ignoreErrors, a failed pre-check or descriptor
 * preparation lets the flow continue with the failure recorded in the descriptor. With
 * authFallback, an AUTHENTICATION-step failure becomes an error report that finish receives as the
 * vfp.
 */
package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.api.AuthException;
import com.raltevo.android.vhbuildertools.api.Authenticator;
import com.raltevo.android.vhbuildertools.api.ErrorCode;
import com.raltevo.android.vhbuildertools.api.FlowStep;
import com.raltevo.android.vhbuildertools.steps.Connection;
import com.raltevo.android.vhbuildertools.steps.DeviceDescriptor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FlowRunner<R> implements Authenticator<R> {
    /**
     * Threads are created on demand and reused. A task that times out is not cancelled and keeps
     * running on its thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final AuthFlow<R> flow;
    private final int timeoutMs;
    private final boolean ignoreErrors;
    private final boolean authFallback;
    private final DeviceInfo deviceInfo;

    public FlowRunner(AuthFlow<R> flow, int timeoutMs, boolean ignoreErrors, boolean authFallback, DeviceInfo deviceInfo) {
        this.flow = flow;
        this.timeoutMs = timeoutMs;
        this.ignoreErrors = ignoreErrors;
        this.authFallback = authFallback;
        this.deviceInfo = deviceInfo;
    }

    private interface TimedTask<T> {
        T call() throws Exception;
    }

    /**
     * A timeoutMs of zero or less waits without limit. An AuthException from the task passes
     * through unchanged. Any other failure, an interrupt or a timeout becomes an AuthException
     * tagged with the step last recorded in the state, which is null if no step started.
     */
    private <T> T runWithTimeout(final TimedTask<T> task, FlowState state) throws AuthException {
        Future<T> future = executor.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return task.call();
            }
        });

        try {
            if (timeoutMs > 0) {
                return future.get(timeoutMs, TimeUnit.MILLISECONDS);
            } else {
                return future.get();
            }
        } catch (ExecutionException e) {
            Throwable error = e.getCause();
            if (error instanceof AuthException) {
                throw (AuthException) error;
            } else {
                throw new AuthException(state.getCurrentStep(), error);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AuthException(state.getCurrentStep(), e);
        } catch (TimeoutException e) {
            // Setting the flag makes the still-running task fail at its next step other than
            // FINISH.
            state.setTimedOut(true);
            throw new AuthException(state.getCurrentStep(), new FlowException(ErrorCode.GENERIC_TIMEOUT));
        }
    }

    @Override
    public R run() throws AuthException {
        // Runs the full flow with no caller-supplied descriptor.
        return authenticate(null);
    }

    @Override
    public void preCheck() throws AuthException {
        final FlowState state = new FlowState();
        // With ignoreErrors, any failure inside the task is dropped and preCheck returns normally.
        // A timeout is still thrown, because it arises outside the task.
        runWithTimeout(new TimedTask<R>() {
            @Override
            public R call() throws Exception {
                try {
                    flow.preCheck(state);
                } catch (Exception e) {
                    if (!ignoreErrors) {
                        throw e;
                    }
                }
                return null;
            }
        }, state);
    }

    public R authenticate(final DeviceDescriptor descriptor) throws AuthException {
        final FlowState state = new FlowState();
        String vfp;
        try {
            vfp = runWithTimeout(new TimedTask<String>() {
                @Override
                public String call() throws Exception {
                    DeviceDescriptor d = descriptor;
                    Connection cellularStep;

                    try {
                        AuthFlow.FlowResult r = flow.prepareDescriptor(d, state);
                        d = r.getDescriptor();
                        cellularStep = r.getStep();
                    } catch (Exception e) {
                        if (!ignoreErrors) {
                            throw e;
                        }
                        // A null descriptor, as passed by run(), is replaced by a newly created
                        // one so the error can be attached.
                        if (d == null) {
                            d = DeviceDescriptor.create("");
                        }
                        d = d.withError(e);
                        // Without a connection, the authentication input supplies null.
                        cellularStep = null;
                    }

                    // The request is encoded on both paths, so a recorded error also travels in
                    // the payload.
                    d = deviceInfo.encodeRequest(d);

                    return flow.authenticate(state, d, cellularStep);
                }
            }, state);
        } catch (AuthException e) {
            // Only failures tagged AUTHENTICATION fall back. That includes a timeout during that
            // step and the descriptor-error check in AuthFlow.authenticate, so an ignored
            // preparation error still reaches finish as an error report.
            if (authFallback && e.getStep() == FlowStep.AUTHENTICATION) {
                vfp = ErrorReport.buildErrorReport(e, state);
            } else {
                throw e;
            }
        }

        // Runs outside the timeout on the caller's thread; AuthFlow exempts FINISH from the
        // timed-out check.
        return flow.finish(state, vfp);
    }
}
