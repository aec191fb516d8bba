/*
 * Drives the authentication sequence as separate calls that a caller makes in order:
 * prepareDescriptor obtains a Connection and a DeviceDescriptor, authenticate turns the descriptor
 * into an auth url and then into a vfp string, and finish turns that string into a result of type
 * R. Every step goes through runStep, which records the step in the shared FlowState, refuses it
 * once the flow has timed out (except for FINISH), and waits for the handler's result. The
 * FlowListener is told about the connection, errors and completion. Remote features read from the
 * auth url are merged into the FlowState before the authentication step runs.
 */
package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.api.AuthException;
import com.raltevo.android.vhbuildertools.api.ErrorCode;
import com.raltevo.android.vhbuildertools.api.FlowStep;
import com.raltevo.android.vhbuildertools.core.Logger;
import com.raltevo.android.vhbuildertools.core.Logging;
import com.raltevo.android.vhbuildertools.steps.AuthenticationHandler;
import com.raltevo.android.vhbuildertools.steps.Connection;
import com.raltevo.android.vhbuildertools.steps.DescriptorHandler;
import com.raltevo.android.vhbuildertools.steps.DeviceDescriptor;
import com.raltevo.android.vhbuildertools.steps.FinishHandler;
import com.raltevo.android.vhbuildertools.steps.PreCheckHandler;
import com.raltevo.android.vhbuildertools.steps.StepHandler;
import com.raltevo.android.vhbuildertools.steps.UrlHandler;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * R is the type the finish handler produces and finish returns. The instance keeps no per-run
 * state: each call is given the FlowState to use.
 */
public final class AuthFlow<R> {
    private static final Logger log = Logging.getLogger("auth");

    private final FlowListener handler;
    private final PreCheckHandler preCheckStep;
    private final DescriptorHandler descriptorStep;
    private final UrlHandler urlStep;
    private final AuthenticationHandler authStep;
    private final FinishHandler<R> finishStep;

    public AuthFlow(FlowListener handler,
                    PreCheckHandler preCheckStep,
                    DescriptorHandler descriptorStep,
                    UrlHandler urlStep,
                    AuthenticationHandler authStep,
                    FinishHandler<R> finishStep) {

        this.handler = handler;
        this.preCheckStep = preCheckStep;
        this.descriptorStep = descriptorStep;
        this.urlStep = urlStep;
        this.authStep = authStep;
        this.finishStep = finishStep;
    }

    /**
     * Pairs the connection produced by the pre-check with the descriptor returned by the
     * descriptor step. Its constructor is private, so only AuthFlow creates these.
     */
    public static class FlowResult {
        private final Connection step;
        private final DeviceDescriptor descriptor;

        private FlowResult(Connection step, DeviceDescriptor descriptor) {
            this.step = step;
            this.descriptor = descriptor;
        }

        public DeviceDescriptor getDescriptor() {
            return descriptor;
        }

        public Connection getStep() {
            return step;
        }
    }

    /**
     * Every failure comes out as an AuthException tagged with the step type. An ExecutionException
     * is unwrapped to its cause, an interrupt first restores the thread's interrupt flag, and
     * anything else is wrapped as it is, including the FlowException thrown by checkTimeout.
     */
    private static <I, O> O runStep(FlowStep type, StepHandler<I, O> step, I input, FlowState state) throws AuthException {
        try {
            checkTimeout(type, state);
            log.i("execute step: " + type);
            // Blocks the calling thread until the handler's result is available through get().
            return step.execute(input, state).get();
        } catch (ExecutionException e) {
            throw new AuthException(type, e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AuthException(type, e);
        } catch (Exception e) {
            throw new AuthException(type, e);
        }
    }

    // Every step except FINISH is refused once the flow has timed out.
    private static void checkTimeout(FlowStep type, FlowState state) throws FlowException {
        if (type != FlowStep.FINISH && state.isTimedOut()) {
            throw new FlowException(ErrorCode.GENERIC_TIMEOUT);
        }
        // The step is recorded only after the timeout test passes, so after a refusal currentStep
        // still names the previous step.
        state.setCurrentStep(type);
    }

    /**
     * The input supplies a null connection, so the PreCheckStep handler shown here creates a fresh
     * one through its factory. The result goes only to the listener, and failures are not reported
     * through onError.
     */
    public void preCheck(final FlowState state) throws AuthException {
        handler.onPreCheck(runStep(FlowStep.PRE_CHECK, preCheckStep, new PreCheckHandler.Input() {
            @Override
            public Connection getConnection() {
                return null;
            }
        }, state));
    }

    /**
     * The pre-check input returns the listener's connection, so PreCheckStep reuses an existing
     * one and creates one only when the listener returns null. Failures here are not passed to
     * onError; that happens only in authenticate and finish.
     */
    public FlowResult prepareDescriptor(final DeviceDescriptor descriptor, final FlowState state) throws AuthException {
        final Connection step = runStep(FlowStep.PRE_CHECK, preCheckStep, new PreCheckHandler.Input() {
            @Override
            public Connection getConnection() {
                return handler.getConnection();
            }
        }, state);

        // The listener sees the connection before the descriptor step runs, even if that step then
        // fails.
        handler.onConnectionReady(step);

        DeviceDescriptor resultDescriptor = runStep(FlowStep.DEVICE_DESCRIPTOR, descriptorStep, new DescriptorHandler.Input() {
            @Override
            public DeviceDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public Connection getConnection() {
                return step;
            }
        }, state);

        return new FlowResult(step, resultDescriptor);
    }

    /**
     * Every AuthException raised in this method is passed to the listener before being rethrown,
     * including the descriptor error check.
     */
    public String authenticate(final FlowState state, final DeviceDescriptor descriptor, final Connection step) throws AuthException {
        try {
            log.i("device descriptor=" + descriptor);

            final String authUrl = runStep(FlowStep.START, urlStep, new UrlHandler.Input() {
                @Override
                public DeviceDescriptor getDescriptor() {
                    return descriptor;
                }
            }, state);

            log.i("auth url=" + authUrl);

            // The url step still runs for a descriptor that carries an error. Such a descriptor
            // then fails here, tagged AUTHENTICATION, before any remote config is read or the
            // authentication step runs.
            if (descriptor.getError() != null) {
                throw new AuthException(FlowStep.AUTHENTICATION, "device descriptor contains an error");
            }

            // This is null when the url has no readable pfcfg parameter, and the current remote
            // features then stay unchanged.
            Map<String, Object> fcfg = RemoteConfig.fetchRemoteConfig(authUrl);

            if (fcfg != null) {
                log.i("use remote features: " + fcfg);
                // The fetched map is merged onto the features already in the state, and the merged
                // result replaces them.
                state.setRemoteFeatures(state.getRemoteFeatures().merge(fcfg));
            }

            String vfp = runStep(FlowStep.AUTHENTICATION, authStep, new AuthenticationHandler.Input() {
                @Override
                public Connection getConnection() {
                    return step;
                }

                @Override
                public String getAuthUrl() {
                    return authUrl;
                }
            }, state);

            log.i("vfp=" + vfp);
            return vfp;

        } catch (AuthException e) {
            handler.onError(e);
            throw e;
        }
    }

    /**
     * FINISH is exempt from the timeout check, so this step still runs after the timeout flag is
     * set. The listener gets onComplete only on success, and onError on failure.
     */
    public R finish(final FlowState state, final String vfp) throws AuthException {
        try {
            R result = runStep(FlowStep.FINISH, finishStep, new FinishHandler.Input() {
                @Override
                public String getAuthResponse() {
                    return vfp;
                }
            }, state);

            log.i("authentication completed");
            handler.onComplete();

            return result;

        } catch (AuthException e) {
            handler.onError(e);
            throw e;
        }
    }
}
