package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.capture.g;
import com.cyvaren.mobile.sdk._internal.view.a;
import com.cyvaren.mobile.sdk._internal.view.j;
import com.cyvaren.mobile.sdk._internal.view.o;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class r implements Factory {
    private final Provider<Context> X;
    private final Provider<o> XC;
    private final Provider<g> XD;
    private final Provider<a> GN;
    private final Provider<j> Yh;

    public r(Provider<Context> contextProvider, Provider<o> presenterProvider, Provider<g> captureUseCaseProvider, Provider<a> cameraOverlayViewProvider, Provider<j> mobileCaptureUIListenerProvider) {
        this.X = contextProvider;
        this.XC = presenterProvider;
        this.XD = captureUseCaseProvider;
        this.GN = cameraOverlayViewProvider;
        this.Yh = mobileCaptureUIListenerProvider;
    }

    public static q b(Context context, o presenter) {
        return new q(context, presenter);
    }

    public static r g(Provider<Context> contextProvider, Provider<o> presenterProvider, Provider<g> captureUseCaseProvider, Provider<a> cameraOverlayViewProvider, Provider<j> mobileCaptureUIListenerProvider) {
        return new r(contextProvider, presenterProvider, captureUseCaseProvider, cameraOverlayViewProvider, mobileCaptureUIListenerProvider);
    }

    @Override
    public Object get() {
        return this.vd();
    }

    public q vd() {
        q view = r.b(this.X.get(), this.XC.get());
        s.a(view, this.XD.get());
        s.a(view, this.GN.get());
        s.a(view, this.Yh.get());
        return view;
    }
}
