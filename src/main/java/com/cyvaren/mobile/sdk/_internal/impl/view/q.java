package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyvaren.mobile.sdk._internal.capture.g;
import com.cyvaren.mobile.sdk._internal.view.a;
import com.cyvaren.mobile.sdk._internal.view.j;
import com.cyvaren.mobile.sdk._internal.view.o;

/** The mobile capture view: its presenter, and the capture, overlay and listener injected into it. */
public class q extends FrameLayout {
    final o presenter;
    g capture;
    a overlay;
    j listener;

    public q(Context context, o presenter) {
        super(context);
        this.presenter = presenter;
    }
}
