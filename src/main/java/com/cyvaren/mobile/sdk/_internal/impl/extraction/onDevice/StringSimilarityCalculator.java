/*
 * Scores how alike two strings are by passing both, in the same order, to a Jaro-Winkler routine
 * in an external StringUtils. The class keeps no state, so a single instance can serve any caller.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IStringSimilarity;

import javax.inject.Inject;

/**
 * Compares similarity between strings on mobile devices
 */
@SuppressWarnings("checkstyle:JavadocParagraph")
public class StringSimilarityCalculator implements IStringSimilarity {
    /**
     * Creates a comparator
     */
    @Inject
    public StringSimilarityCalculator() {
    }


    @Override
    public double similarity(String typicalCaseString, String inputString) {
        return com.raltevo.android.vhbuildertools.sa.StringUtils.getJaroWinklerDistance(typicalCaseString, inputString);
    }
}
