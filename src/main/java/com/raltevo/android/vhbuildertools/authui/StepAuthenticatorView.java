package com.raltevo.android.vhbuildertools.authui;

import android.view.ViewGroup;

import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.MultiInputStepDescription;
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession;

/**
 * Base class for implementing {@link UIMultiInputAuthenticationSession}.
 * @param <I> the end user input type for this authenticator
 * @param <S> the supported step descriptor
 */
public abstract class StepAuthenticatorView<I extends InputResponseType, S extends MultiInputStepDescription> extends
        AuthenticationSessionView<I> implements UIMultiInputAuthenticationSession<I, S> {

    /**
     * This adds no behaviour of its own. It joins the multi-input session interface to the shared
     * session state and dialog handling.
     */
    public StepAuthenticatorView(ViewGroup container) {
        super(container);
    }
}
