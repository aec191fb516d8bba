package com.raltevo.android.vhbuildertools.faceserver;

import android.content.Context;

import javax.inject.Provider;

/**
 * Builds a new FaceServerAuthenticatorInitializerImpl on every get().
 */
public final class FaceServerAuthenticatorInitializerImplFactory implements Provider<FaceServerAuthenticatorInitializerImpl> {
    private final Provider<Context> contextProvider;

    public FaceServerAuthenticatorInitializerImplFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static FaceServerAuthenticatorInitializerImplFactory create(Provider<Context> contextProvider) {
        return new FaceServerAuthenticatorInitializerImplFactory(contextProvider);
    }

    @Override
    public FaceServerAuthenticatorInitializerImpl get() {
        return new FaceServerAuthenticatorInitializerImpl(contextProvider.get());
    }
}
