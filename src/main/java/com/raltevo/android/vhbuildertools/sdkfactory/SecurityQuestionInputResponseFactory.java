/*
 * Its create method returns a SecurityQuestionAnswersInputResponseImpl holding the given answers,
 * not an instance of this class itself.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionInputResponse;

import java.util.List;

public class SecurityQuestionInputResponseFactory extends SecurityQuestionInputResponse {

    public static SecurityQuestionInputResponse create(List<SecurityQuestionAndAnswer> answers) {
        return new SecurityQuestionAnswersInputResponseImpl(answers);
    }
}
