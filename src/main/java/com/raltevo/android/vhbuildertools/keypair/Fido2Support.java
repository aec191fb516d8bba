package com.raltevo.android.vhbuildertools.keypair;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorResponse;
import com.google.android.gms.fido.fido2.api.common.ErrorCode;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity;
import com.google.android.gms.tasks.Task;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdkhost.Fido2CredentialsOpType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's FIDO2 client (Google Play services): the pending intent of a create or get
 * operation from its WebAuthn options, and the result it returned to the host activity.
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

    /** The FIDO2 client API needs Android 7 and up. */
    public static boolean isFido2Available() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static Promise<Boolean, AuthenticationError> isUserVerifyingPlatformAvailable(Context context) {
        return promiseOf(Fido.getFido2ApiClient(context).isUserVerifyingPlatformAuthenticatorAvailable());
    }

    /** The client's pending intent for a create or get operation with the given WebAuthn options. */
    public static Promise<PendingIntent, AuthenticationError> createCredentialsIntent(Context context, Fido2CredentialsOpType type, JSONObject options) {
        try {
            byte[] challenge = base64Url(options.getString("challenge"));
            Double timeout = options.has("timeout") ? options.getDouble("timeout") / 1000 : null;
            if (type == Fido2CredentialsOpType.Create) {
                JSONObject rp = options.getJSONObject("rp"), user = options.getJSONObject("user");
                List<PublicKeyCredentialParameters> params = new ArrayList<>();
                JSONArray algs = options.getJSONArray("pubKeyCredParams");
                for (int i = 0; i < algs.length(); i++) {
                    params.add(new PublicKeyCredentialParameters(algs.getJSONObject(i).getString("type"), algs.getJSONObject(i).getInt("alg")));
                }
                return promiseOf(Fido.getFido2ApiClient(context).getRegisterPendingIntent(new PublicKeyCredentialCreationOptions.Builder()
                        .setRp(new PublicKeyCredentialRpEntity(rp.getString("id"), rp.optString("name"), rp.optString("icon", null)))
                        .setUser(new PublicKeyCredentialUserEntity(base64Url(user.getString("id")), user.optString("name"), user.optString("icon", null), user.optString("displayName")))
                        .setChallenge(challenge).setParameters(params).setTimeoutSeconds(timeout)
                        .setExcludeList(descriptors(options.optJSONArray("excludeCredentials"))).build()));
            }
            return promiseOf(Fido.getFido2ApiClient(context).getSignPendingIntent(new PublicKeyCredentialRequestOptions.Builder()
                    .setChallenge(challenge).setTimeoutSeconds(timeout).setRpId(options.optString("rpId", null))
                    .setAllowList(descriptors(options.optJSONArray("allowCredentials"))).build()));
        } catch (JSONException | RuntimeException e) {
            Promise<PendingIntent, AuthenticationError> promise = new Promise<>();
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "invalid FIDO2 options: " + e.getMessage()));
            return promise;
        }
    }

    private static byte[] base64Url(String text) {
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static List<PublicKeyCredentialDescriptor> descriptors(JSONArray list) throws JSONException {
        List<PublicKeyCredentialDescriptor> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(new PublicKeyCredentialDescriptor(list.getJSONObject(i).getString("type"), base64Url(list.getJSONObject(i).getString("id")), null));
        }
        return out;
    }

    private static <T> Promise<T, AuthenticationError> promiseOf(Task<T> task) {
        Promise<T, AuthenticationError> promise = new Promise<>();
        task.addOnSuccessListener(promise::resolve)
                .addOnFailureListener(e -> promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "FIDO2 client: " + e.getMessage())));
        return promise;
    }
}
