/*
 * Shows the step's security questions in a dialog and turns the typed answers into a security
 * question response. setInputStep stores the step description, which the label, hint, title and
 * tag overrides read by index, and then builds and shows the dialog. Submitted answers pass
 * through collectAnswers. An empty result reopens the dialog for the same step, while a non-empty
 * result or a cancel resolves the promise created by promiseInput.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticatorType;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswer;
import com.ts.mobile.sdk.SecurityQuestionInputResponse;
import com.ts.mobile.sdk.SecurityQuestionStepDescription;
import com.ts.sdk.R;

import java.util.ArrayList;

/**
 * View for answering security questions
 */
public class SecurityQuestionAuthHandler extends ItemAuthenticatorView<SecurityQuestionInputResponse, SecurityQuestionStepDescription> {

    private Promise<InputOrControlResponse<SecurityQuestionInputResponse>, Void> promise;
    private AlertDialog questionDialog;
    private SecurityQuestionStepDescription stepDescription;

    public SecurityQuestionAuthHandler(ViewGroup parent) {
        super(parent);
    }

    /**
     * Answers are matched to questions by position. Each answer is trimmed and lowercased. The
     * word remove on an already answered question becomes a removal request, and on an unanswered
     * one it is an ordinary answer. Blank answers are skipped, and answers with out-of-range
     * lengths are skipped with a toast. Only real answers count toward the minimum: with a minimum
     * of 2, the answers blank, cat and dog are kept, while cat alone empties the list.
     */
    private ArrayList<SecurityQuestionAndAnswer> collectAnswers(String[] answers) {
        ArrayList<SecurityQuestionAndAnswer> list = new ArrayList<SecurityQuestionAndAnswer>();
        int count = 0;
        for (int i = 0; i < answers.length; ++i) {
            String answer = answers[i].trim().toLowerCase();
            int l = answer.length();
            SecurityQuestion tag = stepDescription.getSecurityQuestions().get(i);
            if (answer.equals("remove") && tag.getAnswered()) {
                list.add(SecurityQuestionAndAnswer.createAnswerRemovalRequest(tag));
            } else {
                if (l == 0) {
                    continue;
                }
                if (l < stepDescription.getMinAnswerLength() || l > stepDescription.getMaxAnswerLength()) {
                    Toast.makeText(getContainer().getContext(), String.format("Question '%s' is too short/long", tag.getSecurityQuestionText()), Toast.LENGTH_SHORT).show();
                    continue;
                }
                list.add(SecurityQuestionAndAnswer.createAnswerToQuestion(tag, SecurityQuestionAnswer.createWithText(answer)));
                ++count;
            }
        }
        if (count < stepDescription.getMinAnswersNeeded()) {
            Toast.makeText(getContainer().getContext(), String.format("Not enough answers provided"), Toast.LENGTH_SHORT).show();
            // Everything is discarded, removal requests included, and the caller takes the empty
            // list as a reason to show the dialog again.
            list = new ArrayList<SecurityQuestionAndAnswer>();
        }

        return list;
    }

    @Override
    protected String getQuestionHint(AuthenticatorType authenticatorType, int index) {
        return getContainer().getResources().getString(R.string.ts_authenticator_security_questions_answer_here);
    }

    @Override
    protected Object getQuestionTag(int index) {
        return stepDescription.getSecurityQuestions().get(index);
    }

    @Override
    protected String getQuestionLabel(AuthenticatorType authenticatorType, int index) {
        SecurityQuestion securityQuestion = stepDescription.getSecurityQuestions().get(index);
        // Questions that already have an answer get a prefix asking for it again.
        return (securityQuestion.getAnswered() ? "*Answer again:* " : "") + securityQuestion.getSecurityQuestionText();
    }

    @Override
    protected String getTitle() {
        // The formatted title with counts and length bounds is used only when there is more than
        // one question.
        if (stepDescription.getSecurityQuestions().size() > 1) {
            return getContainer().getResources().getString(R.string.ts_authenticator_security_questions_answer,
                    stepDescription.getMinAnswersNeeded(),
                    stepDescription.getSecurityQuestions().size(),
                    stepDescription.getMinAnswerLength(),
                    stepDescription.getMaxAnswerLength());
        } else {
            return "";
        }
    }

    @Override
    public void setInputStep(final Integer stepTag, final Integer totalStepCount, final SecurityQuestionStepDescription stepDescription) {
        // Stored before building the dialog because the label, hint, title and tag overrides all
        // read it.
        this.stepDescription = stepDescription;
        questionDialog = buildQuestionsDialog(
                AuthenticatorType.Questions,
                stepDescription.getSecurityQuestions().size(),
                new QuestionsCallbackHolder.QuestionsCallback() {
                    @Override
                    public void onCancel() {
                        promise.resolve(
                                InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)));
                    }

                    @Override
                    public void onAnswers(String[] answers) {
                        ArrayList<SecurityQuestionAndAnswer> collectedAnswers = collectAnswers(answers);
                        if (collectedAnswers.size() > 0) {
                            promise.resolve(
                                    InputOrControlResponse.createInputResponse(SecurityQuestionInputResponse.createSecurityQuestionAnswersInputResponse(collectedAnswers)
                                    ));
                        } else {
                            // Builds and shows a new dialog for the same step after the toast, and
                            // the promise stays pending.
                            setInputStep(stepTag, totalStepCount, stepDescription);
                        }
                    }

                }
        ).setCancelable(false).show();
    }

    @Override
    public Promise<InputOrControlResponse<SecurityQuestionInputResponse>, Void> promiseInput() {
        // Must run before any answers or cancel arrive, because both dialog callbacks resolve this
        // field.
        promise = new Promise<>();
        return promise;
    }
}
