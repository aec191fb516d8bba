package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.SecurityQuestionAndAnswerImpl;

/**
 * Pairs a security question and an answer or a removal request for the given question.
 */
public abstract class SecurityQuestionAndAnswer {

    /**
     * Asks for the question's answer to be removed, so no answer is taken, unlike
     * createAnswerToQuestion.
     */
    public static SecurityQuestionAndAnswer createAnswerRemovalRequest(SecurityQuestion question) {

        return SecurityQuestionAndAnswerImpl.createRemoved(question);

    }

    public static SecurityQuestionAndAnswer createAnswerToQuestion(SecurityQuestion question, SecurityQuestionAnswer answer) {

        return SecurityQuestionAndAnswerImpl.create(question, answer);

    }

    /**
     * The question answered or about to be removed.
     */
    public SecurityQuestion getQuestion() {
        return mQuestion;
    }

    /**
     * The answer.
     */
    public SecurityQuestionAnswer getAnswer() {
        return mAnswer;
    }

    /**
     * Whether this is a removal request for the question.
     */
    public Boolean getIsRemoved() {
        // A boxed Boolean that is null until set; check for null before unboxing it.
        return mIsRemoved;
    }

    /**
     * The setters are protected, so outside this package only subclasses can fill these fields;
     * other callers use the two factories.
     */
    protected void setQuestion(SecurityQuestion question) {
        mQuestion = question;
    }

    protected void setAnswer(SecurityQuestionAnswer answer) {
        mAnswer = answer;
    }

    protected void setIsRemoved(Boolean isRemoved) {
        mIsRemoved = isRemoved;
    }


    private SecurityQuestion mQuestion;
    private SecurityQuestionAnswer mAnswer;
    private Boolean mIsRemoved;

    public static String __tarsusInterfaceName = "SecurityQuestionAndAnswer";

}
