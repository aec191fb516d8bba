package com.cyvaren.mobile.sdk._internal.impl.view;

import com.cyvaren.mobile.sdk._internal.capture.g;
import com.cyvaren.mobile.sdk._internal.view.a;
import com.cyvaren.mobile.sdk._internal.view.j;

/** Injects the capture view's members. */
public final class s {
    private s() {
    }

    public static void a(q view, g capture) {
        view.capture = capture;
    }

    public static void a(q view, a overlay) {
        view.overlay = overlay;
    }

    public static void a(q view, j listener) {
        view.listener = listener;
    }
}
