/*
 * Shows a pattern-drawing view for a pattern authenticator session and turns a finished pattern
 * into an input response. startSession adds the inflated layout to the container, passes the
 * length bounds and this listener to the pattern view, and endSession removes the layout again.
 * promiseInput creates the pending promise. complete resolves it at most once, posted to the root
 * view, for either a drawn pattern or the Cancel button. An InvalidInput error is answered locally
 * with the default recovery.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.PatternInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.control.PatternInputView;
import com.ts.sdk.R;

import java.util.List;
import java.util.Map;

public class PatternAuthHandler extends AuthenticationSessionView<PatternInput> implements PatternInputView.j {
    private static final String TAG3 = "com.raltevo.android.vhbuildertools.e6.n";
    private View rootView;
    private PatternInputView patternInputView;
    private Integer minPatternLength;
    private Integer maxPatternLength;
    /**
     * Set by promiseInput and cleared by complete, so each input request delivers at most one
     * response.
     */
    private Promise<InputOrControlResponse<PatternInput>, Void> pendingPromise;

    public PatternAuthHandler(ViewGroup container, Integer maxPatternLength, Integer minPatternLength) {
        super(container);
        this.minPatternLength = minPatternLength;
        this.maxPatternLength = maxPatternLength;
        // Inflated once without a parent; it is attached only between startSession and endSession.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.uihandler_pattern_auth, null);
        patternInputView = rootView.findViewById(R.id.pattern_input_view);
        com.appdynamics.eumagent.runtime.b.C(rootView.findViewById(R.id.cancel_btn), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                complete(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)));
            }
        });
        // The accessibility text is filled with the minimum and maximum lengths, and the null
        // check lets a layout without this container pass.
        LinearLayout linearLayout = rootView.findViewById(R.id.pattern_container_view);
        if (linearLayout != null) {
            linearLayout.setContentDescription(
                    container.getContext().getString(R.string.ts_authenticator_pattern_accessibility_description, minPatternLength, maxPatternLength)
            );
        }
    }

    /**
     * Returns true only when a promise was pending. The field is cleared before resolving, so a
     * second call, such as a Cancel tap after a pattern, logs a warning and returns false.
     * Resolution is posted to the root view, so it runs on a later pass of the UI thread rather
     * than inside the callback.
     */
    private boolean complete(final InputOrControlResponse<PatternInput> response) {
        if (pendingPromise != null) {
            final Promise<InputOrControlResponse<PatternInput>, Void> promise = pendingPromise;
            pendingPromise = null;
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    promise.resolve(response);
                }
            });
            return true;
        } else {
            Logger.warn(TAG3, "complete() stopped due to promise being null.");
            return false;
        }
    }

    @Override
    public void e(PatternInputView mPatternInputView2, final PatternInputView.k pattern) {
        // The Correct state is passed to the pattern view only when complete accepted the
        // response.
        if (complete(InputOrControlResponse.createInputResponse(PatternInput.create(pattern.a())))) {
            patternInputView.M(PatternInputView.i.Correct);
        }
    }

    @Override
    public void endSession() {
        super.endSession();
        // Removal happens only while the view is attached, so endSession without a matching
        // startSession skips it.
        if (rootView.getParent() != null) {
            getContainer().removeView(rootView);
        }
    }

    @Override
    public void h(PatternInputView mPatternInputView2) {
        // No-op
    }

    @Override
    public Promise<InputOrControlResponse<PatternInput>, Void> promiseInput() {
        pendingPromise = new Promise<>();
        return pendingPromise;
    }

    @Override
    public Promise<AuthenticationErrorRecovery, Void> promiseRecoveryForError(
            AuthenticationError error,
            List<AuthenticationErrorRecovery> potentialRecoveries,
            AuthenticationErrorRecovery defaultRecovery) {
        // For InvalidInput the Wrong state goes to the pattern view and the default recovery is
        // returned at once; every other error code goes to the superclass.
        if (error.getErrorCode() == AuthenticationErrorCode.InvalidInput) {
            final Promise<AuthenticationErrorRecovery, Void> promise = new Promise<AuthenticationErrorRecovery, Void>();
            patternInputView.M(PatternInputView.i.Wrong);
            promise.resolve(defaultRecovery);
            return promise;
        }
        return super.promiseRecoveryForError(error, potentialRecoveries, defaultRecovery);
    }

    @Override
    public void startSession(AuthenticatorDescription description, AuthenticatorSessionMode sessionMode, PolicyAction policyAction, Map<String, Object> transactionInfo) {
        // The superclass start runs first. The following calls give the pattern view the minimum
        // length, the maximum length and this listener.
        super.startSession(description, sessionMode, policyAction, transactionInfo);
        getContainer().addView(rootView);
        patternInputView.O(minPatternLength);
        patternInputView.N(maxPatternLength);
        patternInputView.P(this);
        patternInputView.g();
    }

}
