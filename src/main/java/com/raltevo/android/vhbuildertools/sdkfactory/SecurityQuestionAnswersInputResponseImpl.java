/*
 * Holds the list of question-and-answer pairs as the SDK response to a step that asks for security
 * question answers.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswersInputResponse;

import java.util.List;

public class SecurityQuestionAnswersInputResponseImpl extends SecurityQuestionAnswersInputResponse {

    public SecurityQuestionAnswersInputResponseImpl(List<SecurityQuestionAndAnswer> answers) {
        setAnswers(answers);
    }
}
