/*
 * Wraps one answer string, built by createWithText through SecurityQuestionAnswerImpl. The setter
 * is protected, so code outside this package and its subclasses can only read the text.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.SecurityQuestionAnswerImpl;

/**
 * Provides a textual answer to a security question.
 */
public abstract class SecurityQuestionAnswer {

    public static SecurityQuestionAnswer createWithText(String answerText) {

        return SecurityQuestionAnswerImpl.create(answerText);

    }

    public String getAnswerText() {
        return mAnswerText;
    }

    protected void setAnswerText(String answerText) {
        mAnswerText = answerText;
    }


    private String mAnswerText;

    public static String __tarsusInterfaceName = "SecurityQuestionAnswer";

}
