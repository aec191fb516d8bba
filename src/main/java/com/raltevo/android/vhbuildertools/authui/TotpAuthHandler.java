/*
 * Drives a TOTP authenticator session through dialogs for choosing a target device and submitting
 * a code. setAvailableTargets opens a selection dialog, and the chosen target resolves the current
 * promise with a target selection request. setTargetDevices opens the code dialog, which shows a
 * stored non-QR challenge, and Send resolves the promise with the code. Each Cancel resolves it
 * with a cancel request, so promiseInput must be called first.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;
import com.ts.mobile.sdk.TotpChallenge;
import com.ts.mobile.sdk.TotpChallengeFormatQr;
import com.ts.mobile.sdk.TotpInput;
import com.ts.mobile.sdk.TotpInputCodeSubmission;
import com.ts.mobile.sdk.TotpTarget;
import com.ts.mobile.sdk.UIAuthenticatorSessionTotp;

import java.util.List;

public class TotpAuthHandler extends TextAuthenticatorView<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>> implements UIAuthenticatorSessionTotp {
    private static final String TAG = "com.raltevo.android.vhbuildertools.e6.r";
    private Promise<InputOrControlResponse<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>, Void> promise;
    /**
     * Replaced only by a non-null challenge, so a null argument leaves the earlier one in place.
     */
    private TotpChallenge challenge;

    /**
     * Stored only when non-empty, and reused by the Change target button.
     */
    private List<TotpTarget> availableTargets;
    private TotpTarget selectedTarget;

    public TotpAuthHandler(ViewGroup container) {
        super(container);
    }

    private void cancel() {
        promise.resolve(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)));
    }

    @Override
    public void endSession() {
        super.endSession();
        Toast.makeText(container.getContext(), "Session finished", Toast.LENGTH_SHORT).show();

        Logger.debug(TAG, "TOTP finished");
    }

    @Override
    public Promise<InputOrControlResponse<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>, Void> promiseInput() {
        promise = new Promise<>();
        return promise;
    }

    @Override
    public void setAvailableTargets(List<TotpTarget> targets) {
        // Null and empty lists both only show a toast, so no dialog opens and the promise stays
        // pending.
        if (targets == null) {
            Logger.debug(TAG, "setAvailableTargets() targets are null");
            Toast.makeText(container.getContext(), "No devices", Toast.LENGTH_SHORT).show();
        } else if (targets.isEmpty()) {
            Logger.debug(TAG, "setAvailableTargets() targets are empty");
            Toast.makeText(container.getContext(), "No devices", Toast.LENGTH_SHORT).show();
        } else {
            availableTargets = targets;
            showTargetSelectionDialog();
        }
    }

    @Override
    public void setChallenge(TotpChallenge totpChallenge) {
        if (totpChallenge == null) {
            Logger.debug(TAG, "setChallenge() are null");
        } else {
            Logger.debug(TAG, "setChallenge() " + totpChallenge.toString());
            challenge = totpChallenge;
        }
    }

    @Override
    public void setTargetDevices(List<TotpTarget> targets) {
        // The list contents are not used; any non-empty list simply opens the code entry dialog.
        if (targets == null || targets.isEmpty()) {
            Logger.debug(TAG, "setTargetDevices() targets are null");
        } else {
            showCodeEntryDialog();
        }
    }

    /**
     * Shared by both dialogs so Cancel acts the same in each: it resolves the promise with a
     * cancel request and closes the dialog. The dialogs cannot be cancelled, so the back key
     * cannot skip this.
     */
    protected AlertDialog.Builder createDialogBuilder(String title) {
        return new AlertDialog.Builder(getContainer().getContext()).setTitle(title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                        dialog.dismiss();
                    }
                }).setCancelable(false);
    }

    protected void showCodeEntryDialog() {


        LinearLayout linearLayout = new LinearLayout(container.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The challenge value is shown as text only when a challenge was set and its format is not
        // QR.
        if (challenge != null && !(challenge.getFormat() instanceof TotpChallengeFormatQr)) {
            TextView textView = new TextView(container.getContext());
            textView.setText("Challenge: " + challenge.getValue());
            linearLayout.addView(textView);
        }

        final EditText editText = new EditText(container.getContext());
        editText.setHint("Your code");
        linearLayout.addView(editText);
        setDialog(
                createDialogBuilder("Set code").setView(linearLayout).setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The code is sent exactly as typed, without trimming or validation.
                        String code = editText.getText().toString();


                        promise.resolve(InputOrControlResponse.createInputResponse(
                                TargetBasedAuthenticatorInput.createAuthenticatorInput(TotpInputCodeSubmission.createTotpCodeSubmission(code))));
                        dialog.dismiss();
                    }
                }).setNeutralButton("Change target", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reopens the selection from the stored availableTargets list, where a
                        // choice resolves the promise with a selection request.
                        showTargetSelectionDialog();
                    }
                }).show());
    }

    protected void showTargetSelectionDialog() {
        // Needs availableTargets stored by setAvailableTargets. Items follow the list order, so
        // which indexes straight back into it.
        String[] items = new String[availableTargets.size()];
        for (int i = 0; i < availableTargets.size(); i++) {
            items[i] = availableTargets.get(i).getDescription();
        }

        setDialog(
                createDialogBuilder("Available Targets").setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is kept in selectedTarget and sent as a target selection
                        // request.
                        selectedTarget = availableTargets.get(which);
                        promise.resolve(InputOrControlResponse.createInputResponse(TargetBasedAuthenticatorInput.createTargetSelectionRequest(selectedTarget)));
                        dialog.dismiss();
                    }
                }).show());
    }
}
