/*
 * Builds the SDK result of processing JSON data, holding only the flag for whether processing
 * continues; create and the constructor are equivalent.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.JsonDataProcessingResult;

public class JsonDataProcessingResultFactory extends JsonDataProcessingResult {

    public JsonDataProcessingResultFactory(Boolean continueProcessing) {
        setContinueProcessing(continueProcessing);
    }

    public static JsonDataProcessingResult create(Boolean continueProcessing) {
        return new JsonDataProcessingResultFactory(continueProcessing);
    }
}
