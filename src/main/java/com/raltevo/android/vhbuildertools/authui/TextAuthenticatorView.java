/*
 * Shows a single text field dialog for Password, Pincode and Otp authenticators, titled with the
 * session mode name and not cancelable. OK passes the field's text to the callback and Cancel
 * calls onCancel; any other type throws. showInputDialog shows the built dialog and stores it so
 * endSession can dismiss it.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ts.mobile.sdk.AuthenticatorType;
import com.ts.mobile.sdk.InputResponseType;

/**
 * Base class for implementing basic text user input authenticators such as password, pincode, etc.
 * @param <T> the end user input type for this authenticator.
 */
public abstract class TextAuthenticatorView<T extends InputResponseType> extends AuthenticationSessionView<T> {

    public TextAuthenticatorView(ViewGroup container) {
        super(container);
    }

    /**
     * Example: a Pincode type gives the hint Pincode; subclasses can override this for other text.
     */
    protected String getInputHint(AuthenticatorType type) {
        return type.name();
    }

    protected void showInputDialog(AuthenticatorType type, final InputCallback callback) {
        final AlertDialog dialog = buildInputDialog(type, callback).show();
        this.setDialog(dialog);
    }

    /**
     * Returns the builder unshown so callers can adjust it before showing; showInputDialog is the
     * path that also registers the dialog for endSession.
     */
    protected AlertDialog.Builder buildInputDialog(AuthenticatorType type, final InputCallback callback) {
        switch (type) {
            case Password:
            case Pincode:
            case Otp:
                final EditText editText = new EditText(this.getContainer().getContext());
                editText.setHint(getInputHint(type));
                return new AlertDialog.Builder(this.getContainer().getContext())
                        .setTitle(this.getSessionMode().name()).setView(editText)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Read at click time; the text may be empty but is never null.
                                String result = editText.getText().toString();
                                callback.onSubmit(result);
                            }

                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancel();
                            }

                        }).setCancelable(false);
        }

        // Reached for every type outside the three cases above, all of which return.
        throw new UnsupportedOperationException("unhandled authenticator: " + type);
    }

    protected interface InputCallback {
        void onCancel();
        void onSubmit(String result);
    }
}
