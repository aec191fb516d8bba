package com.raltevo.android.vhbuildertools.faceserver;

import android.content.Context;

import com.raltevo.android.vhbuildertools.faceauth.FaceServerAuthenticatorInitializer;

import javax.inject.Inject;

/**
 * The face authenticator matches its samples on the server, so there is nothing to prepare on the
 * device: initialization reports success at once.
 */
public class FaceServerAuthenticatorInitializerImpl implements FaceServerAuthenticatorInitializer {
    @Inject
    public FaceServerAuthenticatorInitializerImpl(Context context) {
    }

    @Override
    public void initialize(Listener listener) {
        listener.onSuccess(getClass());
    }
}
