/*
 * Supplies biometric input and biometric-specific error handling on top of the shared session
 * behavior. promiseInput resolves at once with prompt texts read from string resources and shows
 * nothing itself. For external configuration errors and invalidated authenticators,
 * promiseRecoveryForError shows its own non-cancelable list of every recovery name and resolves
 * with the tapped one; every other error goes to the base class. Toasts are silenced, so the base
 * retry path shows none.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationErrorProperty;
import com.ts.mobile.sdk.AuthenticationErrorPropertySymbol;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.DeviceBiometricsInput;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic {@link AuthenticationSessionView} that is responsible for handling biometrics prompting.
 */
public class BiometricAuthenticatorView extends AuthenticationSessionView<DeviceBiometricsInput> {
    public BiometricAuthenticatorView(ViewGroup container) {
        super(container);
    }

    /**
     * Does nothing, so the base class's RetryAuthenticator shortcut retries without a toast.
     */
    @Override
    protected void showToast(String msg) {}

    @Override
    public com.raltevo.android.vhbuildertools.async.Promise<InputOrControlResponse<DeviceBiometricsInput>, Void> promiseInput() {
        com.raltevo.android.vhbuildertools.async.Promise<InputOrControlResponse<DeviceBiometricsInput>, Void> promise = new com.raltevo.android.vhbuildertools.async.Promise<>();
        final Context context = this.container.getContext();
        // The four texts come from the title, subtitle, description and negative button title
        // resources, in that order, looked up through the container's context.
        DeviceBiometricsInput value = DeviceBiometricsInput.createFull(
                context.getString(R.string._TS_biometric_prompt_title),
                context.getString(R.string._TS_biometric_prompt_subtitle),
                context.getString(R.string._TS_biometric_prompt_description),
                context.getString(R.string._TS_biometric_prompt_negative_button_title));
        promise.resolve(InputOrControlResponse.<DeviceBiometricsInput>createInputResponse(value));
        return promise;
    }

    @Override
    public com.raltevo.android.vhbuildertools.async.Promise<AuthenticationErrorRecovery, Void> promiseRecoveryForError(final AuthenticationError error, final List<AuthenticationErrorRecovery> possibleRecoveries, AuthenticationErrorRecovery defaultRecovery) {
        com.raltevo.android.vhbuildertools.async.Promise<AuthenticationErrorRecovery, Void> promise = new com.raltevo.android.vhbuildertools.async.Promise<>();

        // Names keep the order of possibleRecoveries, so the tapped index maps straight back to
        // the matching recovery. Unlike the base dialog, no default marker is added and both
        // authenticator switching options stay in the list.
        final List<String> options = new ArrayList<>(possibleRecoveries.size());

        for (AuthenticationErrorRecovery possible : possibleRecoveries) {
            options.add(possible.name());
        }

        String message;
        if (error.getErrorCode() == AuthenticationErrorCode.AuthenticatorExternalConfigError) {
            final AuthenticationErrorPropertySymbol reason = error.getPublicSymbolicProperty(AuthenticationErrorProperty.AuthenticatorExternalConfigErrorReason);
            // A missing reason is handled the same as biometrics not being enrolled.
            if (reason == null || reason == AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsNotEnrolled) {
                message = "Please check biometrics enrollment in the device settings";
            } else if (reason == AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsOsLockTemporary) {
                message = "Biometrics is temporarily locked by the OS, please wait";
            } else if (reason == AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsOsLockPermanent) {
                message = "Biometrics is locked by the OS, please check device settings.";
            } else {
                // Any other reason falls back to the error's own message.
                message = error.getMessage();
            }
        } else if (error.getErrorCode() == AuthenticationErrorCode.AuthenticatorInvalidated) {
            message = "Biometric authenticator must be re-registered in order to be used in authentication flow";
        } else {
            // Other error codes use the base flow, which logs the error and may resolve without
            // showing any dialog.
            return super.promiseRecoveryForError(error, possibleRecoveries, defaultRecovery);
        }

        // Tapping a list item closes the dialog; the reference is also stored in the field so
        // endSession can dismiss it.
        this.dialog = new AlertDialog.Builder(this.getContainer().getContext())
                .setTitle(message).setCancelable(false)
                .setItems(options.toArray(new String[] {}), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        promise.resolve(possibleRecoveries.get(which));

                    }

                }).show();

        return promise;
    }
}
