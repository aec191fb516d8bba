package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.PatternSubmission;

/**
 * Input response of a pattern authenticator.
 */
public abstract class PatternInput extends InputResponseType {
    public static String __tarsusInterfaceName = "PatternInput";
    private String mPatternDescription;

    public static PatternInput create(String patternDescription) {
        return PatternSubmission.fromPattern(patternDescription);
    }

    public String getPatternDescription() {
        return mPatternDescription;
    }

    public void setPatternDescription(String patternDescription) {
        mPatternDescription = patternDescription;
    }
}
