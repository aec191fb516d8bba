package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.JsonDataProcessingResultFactory;

/**
 * Whether the flow continues after the app processed JSON data.
 */
public abstract class JsonDataProcessingResult {
    public static String __tarsusInterfaceName = "JsonDataProcessingResult";
    private Boolean mContinueProcessing;

    public static JsonDataProcessingResult create(Boolean continueProcessing) {
        return JsonDataProcessingResultFactory.create(continueProcessing);
    }

    public Boolean getContinueProcessing() {
        return mContinueProcessing;
    }

    public void setContinueProcessing(Boolean continueProcessing) {
        mContinueProcessing = continueProcessing;
    }
}
