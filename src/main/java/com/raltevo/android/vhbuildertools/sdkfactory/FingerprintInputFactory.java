/*
 * Builds the SDK fingerprint input, either from a prompt alone or from a prompt plus a fallback
 * button title and a fallback control request type.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.FingerprintInput;

public class FingerprintInputFactory extends FingerprintInput {
    public static FingerprintInput create(final String prompt,
                                          final String fallbackButtonTitle,
                                          final ControlRequestType fallbackControlRequestType) {
        return new FingerprintInputFactory(prompt, fallbackButtonTitle, fallbackControlRequestType);
    }

    public static FingerprintInput createWithPrompt(final String prompt) {
        return new FingerprintInputFactory(prompt);
    }


    /**
     * Only the prompt is set; the fallback title and fallback request type keep whatever values
     * the SDK base class starts with.
     */
    public FingerprintInputFactory(final String prompt) {
        setPrompt(prompt);
    }

    public FingerprintInputFactory(final String prompt,
                                   final String fallbackButtonTitle,
                                   final ControlRequestType fallbackControlRequestType) {
        setPrompt(prompt);
        setFallbackButtonTitle(fallbackButtonTitle);
        setFallbackControlRequestType(fallbackControlRequestType);
    }

}
