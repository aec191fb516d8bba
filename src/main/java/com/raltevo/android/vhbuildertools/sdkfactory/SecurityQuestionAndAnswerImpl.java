/*
 * Pairs a security question with its answer for the SDK and marks whether the pair is being
 * removed.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswer;

public class SecurityQuestionAndAnswerImpl extends SecurityQuestionAndAnswer {

    public SecurityQuestionAndAnswerImpl(SecurityQuestion question, SecurityQuestionAnswer answer) {
        setQuestion(question);
        setAnswer(answer);
    }

    /**
     * A removed entry carries no answer, only the question and a removed flag set to true.
     */
    public static SecurityQuestionAndAnswer createRemoved(SecurityQuestion question) {
        SecurityQuestionAndAnswerImpl questionAndAnswer = new SecurityQuestionAndAnswerImpl(question, null);
        questionAndAnswer.setIsRemoved(true);
        return questionAndAnswer;
    }

    public static SecurityQuestionAndAnswer create(SecurityQuestion question, SecurityQuestionAnswer answer) {
        SecurityQuestionAndAnswerImpl questionAndAnswer = new SecurityQuestionAndAnswerImpl(question, answer);
        // Sets the removed flag explicitly to false, unlike the bare constructor, which leaves it
        // untouched.
        questionAndAnswer.setIsRemoved(false);
        return questionAndAnswer;
    }
}
