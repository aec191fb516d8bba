package com.cyvaren.mobile.sdk.capture.bill;

import android.os.Bundle;

import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.adapter.CaptureAdapter;
import com.cyvaren.mobile.sdk.capture.CaptureActivity;

import javax.inject.Inject;

/** Capture screen for a bill: the frame is kept whole. */
public class BillCaptureActivity extends CaptureActivity {
    @Inject
    CaptureAdapter adapter;
    @Inject
    IOverlayView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Injector.getInjector(this).inject(this);
        super.onCreate(savedInstanceState);
        initController(frameView, adapter);
    }
}
