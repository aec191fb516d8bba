/*
 * Wraps a pattern string in the SDK's pattern input as its pattern description; fromPattern simply
 * calls the constructor.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.PatternInput;

public class PatternSubmission extends PatternInput {
    public PatternSubmission(String pattern) {
        setPatternDescription(pattern);
    }

    public static PatternInput fromPattern(String pattern) {
        return new PatternSubmission(pattern);
    }
}
