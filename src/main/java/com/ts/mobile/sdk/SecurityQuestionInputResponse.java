/*
 * A single static factory turns a list of question-and-answer pairs into a security question
 * response via SecurityQuestionInputResponseFactory. The result comes back as the abstract base
 * type, and SecurityQuestionAnswersInputResponse is the subclass that holds the answers list.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.SecurityQuestionInputResponseFactory;

import java.util.List;

/**
 * Response to a security question step.
 *
 * <p>See <code>{@link SecurityQuestionAnswersInputResponse}</code>.
 */
public abstract class SecurityQuestionInputResponse extends InputResponseType {
    public static String __tarsusInterfaceName = "SecurityQuestionInputResponse";

    public static SecurityQuestionInputResponse createSecurityQuestionAnswersInputResponse(List<SecurityQuestionAndAnswer> answers) {

        return SecurityQuestionInputResponseFactory.create(answers);

    }




}
