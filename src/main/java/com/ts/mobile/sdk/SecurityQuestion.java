package com.ts.mobile.sdk;

/**
 * Represents a security question.
 */
public interface SecurityQuestion {
    /**
     * True if the user already answered this question.
     */
    public Boolean getAnswered();

    /**
     * Textual definition of the question.
     */
    public String getSecurityQuestionText();

    /**
     * Question ID (string format).
     */
    public String getSecurityQuestionId();

    /**
     * These modifiers are the same ones every interface field has implicitly.
     */
    public static final String __tarsusInterfaceName = "SecurityQuestion";
}
