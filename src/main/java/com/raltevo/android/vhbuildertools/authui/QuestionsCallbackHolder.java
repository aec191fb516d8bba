/*
 * Builds the answer dialog for a questions authenticator: a vertical layout with an optional
 * title, then one label and one text field per question. Subclasses supply the title, labels,
 * hints and tags, and may react to each edit through onAnswerChanged. The builder is returned
 * unshown. Pressing OK passes all answers in question order to the callback, and Cancel calls
 * onCancel. Any type other than Questions throws.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.mobile.sdk.AuthenticatorType;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.sdk.R;

/**
 * Base class for handing UI flow for questions based authenticator.
 * @param <T> the end user input type.
 */
public abstract class QuestionsCallbackHolder<T extends InputResponseType> extends AuthenticationSessionView<T> {

    public QuestionsCallbackHolder(ViewGroup container) {
        super(container);
    }

    /**
     * A title equal to the empty string adds no title label to the layout.
     */
    protected abstract String getTitle();

    /**
     * Called with indexes from 0 to numOfQuestions minus 1, once per question in display order.
     */
    protected abstract String getQuestionLabel(AuthenticatorType type, int index);

    protected abstract String getQuestionHint(AuthenticatorType type, int index);

    /**
     * A null tag leaves the field untagged.
     */
    protected abstract Object getQuestionTag(int index);

    /**
     * Runs after every edit of any answer field, with that field's text and view; the default does
     * nothing.
     */
    protected void onAnswerChanged(Editable s, EditText editText) { }

    protected AlertDialog.Builder buildQuestionsDialog(AuthenticatorType type, int numOfQuestions,
                                                       final QuestionsCallback callback) {

        switch (type) {
            case Questions:
                final LinearLayout layout = createLayout();

                // add title if provided
                if (!"".equals(getTitle())) {
                    layout.addView(createLabel(getTitle(), R.dimen._ts_dimen_padding_5, R.dimen._ts_dimen_text_4));
                }
                // Fields are stored by question index, so answer i in the callback belongs to
                // question i; a numOfQuestions of 0 gives a dialog with no fields and an empty
                // answer array.
                final EditText[] answers = new EditText[numOfQuestions];

                for (int i = 0; i < numOfQuestions; i++) {
                    // add the question label
                    TextView question = createLabel(getQuestionLabel(type, i), R.dimen._ts_dimen_padding_5, R.dimen._ts_dimen_text_3);
                    layout.addView(question);
                    EditText answer = createEditText(getQuestionHint(type, i), getQuestionTag(i));
                    layout.addView(answer);
                    answers[i] = answer;
                }

                // The title is the session mode's name, so startSession must have run first; the
                // dialog is not cancelable, so only the two buttons close it.
                return new AlertDialog.Builder(this.getContainer().getContext())
                        .setTitle(this.getSessionMode().name())
                        .setView(layout).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Texts are read when OK is pressed, not tracked while typing.
                                // Example: two fields holding a and b give onAnswers the array a,
                                // b.
                                String[] result = collectTexts(answers);
                                callback.onAnswers(result);
                            }

                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancel();
                            }

                        }).setCancelable(false);
        }

        // Reached for every type except Questions, since that case always returns.
        throw new UnsupportedOperationException("unhandled authenticator: " + type);
    }

    private LinearLayout createLayout() {
        // The same pixel offset pads all four sides.
        int layoutPadding = getContainer().getResources().getDimensionPixelOffset(R.dimen._ts_dimen_padding_5);
        LinearLayout layout = new LinearLayout(getContainer().getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
        return layout;
    }

    private EditText createEditText(String hint, Object tag) {
        final EditText editText = new EditText(getContainer().getContext());
        editText.setHint(hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onAnswerChanged(s, editText);
            }
        });

        if (tag != null) {
            editText.setTag(tag);
        }
        return editText;
    }

    /**
     * Padding is horizontal only, and the text size is set in pixels from the dimension so it is
     * not scaled a second time.
     */
    private TextView createLabel(String label, int paddingDimen, int sizeDimen) {
        int questionPadding = getContainer().getResources().getDimensionPixelOffset(paddingDimen);
        final TextView question = new TextView(getContainer().getContext());
        question.setPadding(questionPadding, 0, questionPadding, 0);
        question.setText(label);
        question.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContainer().getResources().getDimension(sizeDimen));
        return question;
    }

    private String[] collectTexts(EditText[] editTexts) {
        String[] answersArr = new String[editTexts.length];

        for (int i = 0; i < answersArr.length; i++) {
            // An empty field gives an empty string, so no element is null.
            answersArr[i] = editTexts[i].getText().toString();
        }

        return answersArr;
    }

    /**
     * Exactly one method runs per button press: onAnswers for OK, onCancel for Cancel.
     */
    protected interface QuestionsCallback {
        void onCancel();
        void onAnswers(String[] answers);
    }
}
