package com.ts.common.internal.core.collection.impl;

import android.content.Context;

import com.dyadicsec.mobile.DYMobile;

import java.util.Map;

import javax.inject.Inject;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;

/**
 * Collects info on used external SDKs.
 */
public class ExternalSdkCollector extends AbstractCollector {
    private static final String TAG14 = Logger.tagFor(ExternalSdkCollector.class);
    private Context context;
    private CollectionRequest reporter;
    private CollectionContext request;

    @Inject
    public ExternalSdkCollector(Context context) {
        this.context = context;
    }

    /**
     * Version and state information for Dyadic SDK.
     */
    private static class DyadicInfo extends StrictJsonObject {

        public DyadicInfo(String version, Integer state) {
            put("version", version);
            put("state", state);
        }
    }

    /**
     * Builds a dyadic placeholder object.
     *
     * @return dyadic information.
     */
    private DyadicInfo buildInfo() {
        // Bit 1 marks that activation was attempted and bit 0 that it succeeded, so state is
        // always 2 or 3.
        int state = 0;

        // We attempted activation
        state |= 1 << 1;
        // If activated - set lowest bit
        if (activateDyadic()) {
            state |= 1 << 0;
        }

        // The version is a fixed string, not read from the SDK.
        return new DyadicInfo("1.3.1706.33065", state);
    }

    /**
     * Attempts Dyadic activation.
     *
     * @return activation status.
     */
    private boolean activateDyadic() {
        // init runs only when the SDK is not yet initialized. Any nonzero result code counts as
        // failure.
        if (!DYMobile.getInstance().isInitialized()) {
            if (DYMobile.getInstance().init(context, null).getCode() != 0) {
                Logger.debug(TAG14, "Could not activate dyadic");
                return false;
            }
        }
        Logger.debug(TAG14, "Dyadic is active");
        return true;
    }

    public static Class<?> dyadicClass;

    /**
     * Checks is Dyadic SDK is available.
     *
     * @return availability status
     */
    private boolean isDyadicPresent() {
        try {
            // Resolving the class literal fails when the SDK is missing
            Class<DYMobile> dyadic = DYMobile.class;
            dyadicClass = null;
            Logger.debug(TAG14, "Dyadic is present");
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.debug(TAG14, "Dyadic was not found");
            return false;
        }
    }

    @Override
    public String getSourceName() {
        return "external_sdk_details";
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext context, Map<String, Object> params) {
        this.reporter = request;
        this.request = context;
        // The info object is published only when the SDK class resolves; otherwise this source
        // adds nothing.
        if (isDyadicPresent()) {
            DyadicInfo info = buildInfo();
            this.reporter.putValue(getSourceName(), "dyadic", info);
        }
        // Returns true whether or not the SDK was present.
        return true;
    }

    @Override
    public String toString() {
        return ExternalSdkCollector.class.getSimpleName();
    }
}
