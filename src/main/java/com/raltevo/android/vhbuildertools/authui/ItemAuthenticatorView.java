package com.raltevo.android.vhbuildertools.authui;

import android.view.ViewGroup;

import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.MultiInputStepDescription;
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession;

/**
 * Base class for implementing {@link UIMultiInputAuthenticationSession} on top of {@link QuestionsCallbackHolder}.
 * @param <I> the end user input type for this authenticator.
 * @param <S> the supported step descriptor.
 */
public abstract class ItemAuthenticatorView<I extends InputResponseType, S extends MultiInputStepDescription>
        extends QuestionsCallbackHolder<I> implements UIMultiInputAuthenticationSession<I, S> {

    /**
     * This adds no behaviour of its own. It joins the multi-input session interface to the
     * question-dialog building it inherits.
     */
    public ItemAuthenticatorView(ViewGroup container) {
        super(container);
    }
}
