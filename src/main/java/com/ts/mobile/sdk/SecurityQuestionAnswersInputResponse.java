package com.ts.mobile.sdk;

import java.util.List;

/**
 * Input response holding the answers for a security question step.
 */
public abstract class SecurityQuestionAnswersInputResponse extends SecurityQuestionInputResponse {
    /**
     * A list of the answers given by the user.
     */
    public List<SecurityQuestionAndAnswer> getAnswers() {
        // Returns the stored list itself, not a copy, so any change made through it shows in this
        // response; it is null until set.
        return mAnswers;
    }

    protected void setAnswers(List<SecurityQuestionAndAnswer> answers) {
        mAnswers = answers;
    }

    private List<SecurityQuestionAndAnswer> mAnswers;

    public static String __tarsusInterfaceName = "SecurityQuestionAnswersInputResponse";

}
