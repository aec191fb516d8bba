package com.raltevo.android.vhbuildertools.keypair;

import android.content.Intent;

import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorResponse;
import com.google.android.gms.fido.fido2.api.common.ErrorCode;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdkhost.Fido2CredentialsOpType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the result of a FIDO2 operation that the platform's FIDO2 client returned to the host
 * activity.
 */
public final class Fido2Support {
    private Fido2Support() {
    }

    /** The operation's failure, or null when it did not fail. */
    public static AuthenticationError getAuthenticationError(Intent data) {
        if (data == null) {
            return null;
        }
        AuthenticatorErrorResponse error = null;
        byte[] errorBytes = data.getByteArrayExtra(Fido.FIDO2_KEY_ERROR_EXTRA);
        if (errorBytes != null) {
            error = AuthenticatorErrorResponse.deserializeFromBytes(errorBytes);
        } else {
            PublicKeyCredential credential = credential(data);
            if (credential != null && credential.getResponse() instanceof AuthenticatorErrorResponse) {
                error = (AuthenticatorErrorResponse) credential.getResponse();
            }
        }
        if (error == null) {
            return null;
        }
        ErrorCode code = error.getErrorCode();
        AuthenticationErrorCode errorCode = code == ErrorCode.NOT_ALLOWED_ERR || code == ErrorCode.ABORT_ERR
                ? AuthenticationErrorCode.UserCanceled : AuthenticationErrorCode.AuthenticatorError;
        return new AuthenticationErrorImpl(errorCode, "FIDO2 " + code + ": " + error.getErrorMessage());
    }

    /** The credential the operation produced, as JSON, or null when the result carries none. */
    public static JSONObject getOperationResponse(Fido2CredentialsOpType type, Intent data) throws JSONException {
        PublicKeyCredential credential = data == null ? null : credential(data);
        if (credential == null) {
            return null;
        }
        AuthenticatorResponse response = credential.getResponse();
        if (response instanceof AuthenticatorErrorResponse) {
            return null;
        }
        return new JSONObject(credential.toJson());
    }

    private static PublicKeyCredential credential(Intent data) {
        byte[] bytes = data.getByteArrayExtra(Fido.FIDO2_KEY_CREDENTIAL_EXTRA);
        return bytes == null ? null : PublicKeyCredential.deserializeFromBytes(bytes);
    }
}
