/*
 * Runs one FIDO2 credential operation and reports its outcome to the promise the base class looked
 * up. onCreate launches the PendingIntent from the extras, using request code 1 for Create and 2
 * for any other type. onActivityResult turns that code back into a Fido2CredentialsOpType,
 * extracts the JSON response, and either resolves the promise or rejects it with an
 * AuthenticationError.
 */
package com.ts.sdkhost.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.keypair.Fido2Support;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdkhost.Fido2CredentialsOpType;

import org.json.JSONException;
import org.json.JSONObject;

public class Fido2CommActivity extends FidoBaseActivity {

    private static final String TAG = Logger.getTag(Fido2CommActivity.class);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1: credential creation, 2: credential request
        if (requestCode != 1 && requestCode != 2) {
            Logger.warning(TAG, "Unknown FIDO2 request code on result");
            reportError(AuthenticationErrorCode.Internal, "Unknown FIDO2 request code on result: " + requestCode);
            return;
        }

        // Any result other than RESULT_OK, such as RESULT_CANCELED, is reported as UserCanceled
        // with the raw result code in the message.
        if (resultCode != Activity.RESULT_OK) {
            Logger.warning(TAG, "FIDO2 operation failed: " + requestCode);
            reportError(AuthenticationErrorCode.UserCanceled, "FIDO2 operation failed: " + resultCode);
            return;
        }

        // Errors carried inside an OK result are checked before parsing, so the
        // AuthenticationError built by Fido2Support reaches the caller unchanged instead of
        // surfacing as a parse failure.
        final AuthenticationError error = Fido2Support.getAuthenticationError(data);
        if (error != null) {
            Logger.warning(TAG, "FIDO2 operation error: " + error);
            deliverError(error);
            return;
        }

        try {
            final Fido2CredentialsOpType type = requestCode == 1 ?
                    Fido2CredentialsOpType.Create : Fido2CredentialsOpType.Get;
            final JSONObject response = Fido2Support.getOperationResponse(type, data);
            if (response != null) {
                Logger.info(TAG, "FIDO2 operation success");
                // Resolves directly and leaves the base class result field null, so onDestroy does
                // not resolve the promise a second time.
                callback.resolve(response);
                finish();
            } else {
                Logger.warning(TAG, "FIDO2 failed to get operation response");
                reportError(AuthenticationErrorCode.Internal, "FIDO2 failed to get operation response");
            }
        } catch (JSONException e) {
            final String message = "FIDO2 failed to parse operation response:"
                    + " " + e;
            Logger.warning(TAG, message);
            reportError(AuthenticationErrorCode.Internal, message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final Fido2CredentialsOpType opType = (Fido2CredentialsOpType)
                intent.getSerializableExtra("CREDS_CREATION_OPTIONS_EXTRA");
        final PendingIntent pendingIntent = intent.getParcelableExtra("CREDS_REQUEST_OPTIONS_EXTRA");
        // With either extra missing, nothing is launched and this activity neither resolves nor
        // rejects the promise.
        if (opType == null || pendingIntent == null) {
            return;
        }

        final int requestCode = Fido2CredentialsOpType.Create == opType ? 1 : 2;
        try {
            // The request code chosen here is what onActivityResult uses to pick the operation
            // type when parsing the response.
            startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    null /*fillInIntent*/, 0 /*flagsMask*/,
                    0 /*flagsValues*/, 0 /*extraFlags*/);
        } catch (IntentSender.SendIntentException e) {
            Logger.error(TAG, "Failed send", e);
            reportError(AuthenticationErrorCode.Internal, "Failed to send");
        }

    }
}
