package com.ts.mobile.sdk;

import java.util.List;

/**
 * Specifies the constraints for responding to a security question step.
 */
public interface SecurityQuestionStepDescription extends MultiInputStepDescription {
    /**
     * Maximum length of an answer.
     */
    public Integer getMaxAnswerLength();

    /**
     * Minimum length of an answer.
     */
    public Integer getMinAnswerLength();

    /**
     * Minimum number of answers needed.
     */
    public Integer getMinAnswersNeeded();

    /**
     * Security questions themselves.
     */
    public List<SecurityQuestion> getSecurityQuestions();

    /**
     * Implicitly public static final. The length and count limits are returned as Integer, so an
     * implementation may return null.
     */
    public static final String __tarsusInterfaceName = "SecurityQuestionStepDescription";
}
