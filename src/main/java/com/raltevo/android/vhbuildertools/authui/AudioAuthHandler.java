/*
 * Collects a spoken passphrase for an audio authentication step and returns it through a promise.
 * The caller first gets a promise from promiseInput, which also clears the error-dialog guard.
 * setInputStep then shows a prompt whose Record button starts the VoiceRecorder on press and stops
 * it on release. The recorder reports back through the listener callbacks: onResponse resolves the
 * promise with the audio input, and onError shows one error dialog whose Cancel resolves it with a
 * cancel request.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.voice.VoiceRecorder;
import com.ts.mobile.sdk.AudioAcquisitionStepDescription;
import com.ts.mobile.sdk.AudioInputResponse;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;

public class AudioAuthHandler extends StepAuthenticatorView<AudioInputResponse, AudioAcquisitionStepDescription> implements VoiceRecorder.VoiceRecorderListener {
    private static final String TAG = "com.raltevo.android.vhbuildertools.e6.s";

    /**
     * Maps the step tag of a step description to a message that is put in front of the recording
     * prompt, and NONE is the fallback entry.
     */
    enum VoiceRecordResult {
        NONE("voice_000", ""),
        LONG("voice_tooLong", "Recording too long"),
        SHORT("voice_tooShort", "Recording too short"),
        LOUD("voice_tooLoud", "Recording too loud"),
        SOFT("voice_tooSoft", "Recording too weak"),
        NOISY("voice_tooNoisy", "Recording too noisy"),
        WRONG_PASSPHRASE("voice_wrongPassphrase", "Wrong passphrase!");

        String code;
        String message;

        VoiceRecordResult(String code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Scans every value and compares its code with the tag, so voice_tooLoud yields LOUD and
         * an unmatched tag yields NONE. A null tag throws here because equals is called on it.
         */
        private static VoiceRecordResult fromCode(String code) {
            for (VoiceRecordResult r : VoiceRecordResult.values()) {
                if (code.equals(r.code)) {
                    return r;
                }
            }
            return NONE;
        }

    }

    /**
     * Created in promiseInput and resolved by the recorder response or a cancel. The dialog and
     * recorder callbacks read it, so promiseInput must run before setInputStep.
     */
    private Promise<InputOrControlResponse<AudioInputResponse>, Void> promise;
    /**
     * Keeps repeated recorder errors within one input round from stacking dialogs, since only the
     * first one opens a dialog; promiseInput resets it.
     */
    private boolean dialogShown = false;
    private VoiceRecorder voiceRecorder;

    public AudioAuthHandler(ViewGroup parent) {
        super(parent);
        // The handler registers itself so recorder results arrive at onResponse, onError and
        // onRecordingStarted.
        voiceRecorder = new VoiceRecorder(parent.getContext());
        voiceRecorder.setListener(this);
    }

    private void showInvalidRecordDialog(String error) {
        if (!dialogShown) {
            dialogShown = true;
            // The dialog cannot be cancelled, so its Cancel button is the only way out, and that
            // ends the authenticator instead of retrying.
            new AlertDialog.Builder(getContainer().getContext()).setCancelable(false)
                    .setTitle("Invalid voice record")
                    .setMessage(error)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            promise.resolve(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)));
                        }
                    }).show();
        }
    }

    private void showRecordDialog(AudioAcquisitionStepDescription description) {
        VoiceRecordResult result = VoiceRecordResult.fromCode(description.getStepTag());
        String alertMessage = "Press and hold the 'RECORD' button while uttering the following text:\n\"" + description.getPassphraseText() + "\"";
        // For a recognised tag such as voice_tooShort, its message, for example Recording too
        // short, is put before the prompt, with a blank line between them.
        if (result.message != null) {
            alertMessage = result.message + "\n\n" + alertMessage;
        }
        // The Record button gets no click listener because recording is driven by the touch
        // listener attached when the dialog is shown.
        final AlertDialog alertDialog =
                new AlertDialog.Builder(getContainer().getContext()).setCancelable(false).setMessage(alertMessage)
                        .setPositiveButton("Record", null)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                promise.resolve(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)));
                            }
                        }).create();
        // The positive button can only be fetched after the dialog is shown, so the touch handling
        // is installed in onShow.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Here, thanks to an anonymous class, we override the onTouch behaviour
                com.appdynamics.eumagent.runtime.b.C(button, null);
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The handled actions return true, which consumes the gesture so the
                        // button's own click never fires. Other actions do not stop the
                        // recording.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                voiceRecorder.startRecording();
                                return true;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                // Releasing or cancelling the touch closes the prompt before
                                // stopping the recorder, and the result then arrives later through
                                // onResponse or onError.
                                alertDialog.dismiss();
                                voiceRecorder.stopRecording();
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                });
            }
        });
        alertDialog.show();
    }

    @Override
    public void onError(Throwable throwable) {
        // The exception message becomes the dialog text, and the promise stays pending until the
        // user presses Cancel.
        Log.d(TAG, "response collection error", throwable);
        showInvalidRecordDialog(throwable.getMessage());
    }

    @Override
    public void onRecordingStarted() {
        // No op
    }

    @Override
    public void onResponse(AudioInputResponse audioInputResponse) {
        // Wraps the recorder's audio in an input response for the pending promise.
        promise.resolve(InputOrControlResponse.createInputResponse(audioInputResponse));
    }

    @Override
    public void setInputStep(final Integer stepTag, final Integer totalStepCount, final AudioAcquisitionStepDescription stepDescription) {
        // The step counters are ignored, and only the description shapes the prompt text.
        showRecordDialog(stepDescription);
    }

    @Override
    public Promise<InputOrControlResponse<AudioInputResponse>, Void> promiseInput() {
        // Each new round gets a fresh promise and allows the error dialog to show again.
        promise = new Promise<>();
        dialogShown = false;
        return promise;
    }
}
