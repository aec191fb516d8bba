/*
 * Signs data with a user's sign token in two steps. The constructor finds the token by user name
 * and creates a SHA-256 sign request for the bytes. It then adds a proxyPayload object, holding
 * the Base64 public key and the original data, to the server request returned by the sign request,
 * and stores that server request and the context in the base class. finalize passes the server's
 * reply and that context back to the token and completes the signature. Failures during
 * construction throw an AuthenticationError.
 */
package com.raltevo.android.vhbuildertools.r7;

import android.content.Context;

import com.dyadicsec.mobile.DYMobileUtils;
import com.dyadicsec.mobile.DYStatus;
import com.dyadicsec.mobile.tokens.DYProxyRequest;
import com.dyadicsec.mobile.tokens.sign.IDYSignToken;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class SignOperationHandle extends DyadicOperationBase {
  private static final String TAG9 = Logger.createTag(SignOperationHandle.class);

  public SignOperationHandle(final String userName, final Context context, final byte[] toBeSigned) throws AuthenticationError {
    super(context);

    loadTokenByUserName(userName);

    // A null signToken means no token matched the user name.
    if (signToken == null) {
      Logger.logError(TAG9, "DyadicOperationDeleteHandle SignToken couldn't be fetched");
      throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic delete failed: SignToken couldn't be fetched");
    }

    // createCredentials supplies a new DYNoCredentials, and the hash algorithm is fixed to SHA256.
    DYProxyRequest res = signToken.createSignRequest(toBeSigned, createCredentials(), IDYSignToken.HASH_ALGORITHM.SHA256);

    DYStatus status = res.getStatus();
    if (status.getCode() != 0) {
      Logger.logError(TAG9, String.format("DYStatus createSignRequest failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
      throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic sign failed: " + status.getDescription());
    }

    // Both values are Base64 encoded so the byte arrays can be carried as JSON strings.
    final String publicKey = DYMobileUtils.BytesToBase64(signToken.getPublicKey().getEncoded());
    JSONObject payload = new JSONObject();
    try {
      payload.put("publicKey", publicKey);
      payload.put("originalData", DYMobileUtils.BytesToBase64(toBeSigned));
      // proxyPayload is added only after the sign request has reported success.
      res.getServerRequest().put("proxyPayload", payload);
    }
    catch (JSONException e) {
      // A JSON failure is logged and rethrown as an AuthenticationError, like the status failures
      // above.
      Logger.logException(TAG9, String.format("Payload json failed. reason: %s.", e.getMessage()), e);
      throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic sign failed: " + e.getMessage());
    }

    setServerRequest(res.getServerRequest());
    setContext(res.getContext());
  }

  @Override
  public Promise<Boolean, AuthenticationError> finalize(final JSONObject payload) {
    Promise<Boolean, AuthenticationError> promise = new Promise<>();
    // Failures reject the returned promise instead of throwing.
    DYStatus status = signToken.updateSignRequest(payload, createCredentials(), getContext()).getStatus();
    if (status.getCode() != 0) {
      Logger.logError(TAG9, String.format("DYStatus updateSignRequest failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
      promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "failed to finalize Dyadic Sign: " + status.getDescription()));
      return promise;
    }
    if (signToken.finalizeSignRequest(getContext())) {
      promise.resolve(true);
    }
    else {
      promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Failed to finalize dyadic sign"));
    }

    return promise;
  }


}
