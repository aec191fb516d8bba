package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.BusyGuardedIdExtractor;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.ExtractionModule;

/**
 * Extracts ID fields on the device: the SDK's extraction pipeline, one extraction at a time.
 */
public class OnDeviceIdExtractor extends BusyGuardedIdExtractor {
    public OnDeviceIdExtractor(Context context) {
        super(new ExtractionModule.Builder(context).getIdExtractor());
    }
}
