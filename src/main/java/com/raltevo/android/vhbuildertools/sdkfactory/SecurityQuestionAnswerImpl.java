/*
 * Wraps the answer text for a security question in the SDK answer type; create and the constructor
 * do the same.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.SecurityQuestionAnswer;

public class SecurityQuestionAnswerImpl extends SecurityQuestionAnswer {

    public SecurityQuestionAnswerImpl(String answerText) {
        setAnswerText(answerText);
    }

    public static SecurityQuestionAnswer create(String answerText) {
        return new SecurityQuestionAnswerImpl(answerText);
    }
}
