/*
 * Enrolls a new sign token for a user in two steps. The constructor pushes the given server info
 * into the library, creates an RSA sign token named after the user, then builds an enrollment
 * request and stores its server request and context in the base class. finalize passes the
 * server's reply and that context back to the token and completes enrollment. Any failing status
 * during construction throws an AuthenticationError, so a returned handle always holds a token.
 */
package com.raltevo.android.vhbuildertools.r7;

import android.content.Context;

import com.dyadicsec.mobile.DYMobile;
import com.dyadicsec.mobile.DYStatus;
import com.dyadicsec.mobile.tokens.DYProxyRequest;
import com.dyadicsec.mobile.tokens.DYTokenFactory;
import com.dyadicsec.mobile.tokens.sign.DYSign;
import com.dyadicsec.mobile.tokens.sign.IDYSignToken;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EnrollOperationHandle  extends DyadicOperationBase {
  private static final String TAG7 = Logger.createTag(EnrollOperationHandle.class);

  public EnrollOperationHandle(final Context context, final String userName, JSONObject serverInfo) throws AuthenticationError {
    super(context);

    // Server info is updated before the token is created, so a rejected server info stops
    // enrollment before any token exists.
    DYStatus status = DYMobile.getInstance().updateServerInfo(serverInfo);
    if (status.getCode() != 0) {
      Logger.logError(TAG7, String.format("DYStatus updateServerInfo failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
      throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic enroll failed: " + status.getDescription());
    }

    // The same parameter map is given to createToken and to createEnrollmentRequest, so both see
    // is_pqc and the RSA token type.
    Map<String, String> tokenParameters = new HashMap<>();
    tokenParameters.put("is_pqc", "TRUE");
    tokenParameters.put("SIGN_TOKEN_TYPE", IDYSignToken.SignTokenType.RSA.toString());

    // The user name serves as both of the first two arguments, and createCredentials returns a new
    // DYNoCredentials on each call.
    DYTokenFactory.DYCreateTokenResult res = DYSign.getInstance().getFactory().createToken(userName, userName, createCredentials(), tokenParameters);
    if (res.getStatus().getCode() != 0) {
      Logger.logError(TAG7, String.format("DYStatus createToken failed. reason: %s. suggestion: %s", res.getStatus().getDescription(), res.getStatus().getSuggestion()));
      throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic enroll failed: " + res.getStatus().getDescription());
    }

    // The token and its id are stored before the enrollment request is made, so getTokenId works
    // as soon as the handle exists.
    this.signToken = (IDYSignToken)res.getToken();
    tokenId = res.getToken().getUID();

    DYProxyRequest req = ((IDYSignToken) res.getToken()).createEnrollmentRequest(createCredentials(), tokenParameters);
    status = req.getStatus();
    if (status.getCode() != 0) {
      Logger.logError(TAG7, String.format("DYStatus createEnrollmentRequest failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
      throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic enroll failed: " + status.getDescription());
    }

    setServerRequest(req.getServerRequest());
    setContext(req.getContext());
  }

  @Override
  public Promise<Boolean, AuthenticationError> finalize(final JSONObject payload) {
    Promise<Boolean, AuthenticationError> promise = new Promise<>();
    // Unlike the delete flow, the update step here also takes credentials.
    DYStatus status = signToken.updateEnrollmentRequest(payload, createCredentials(), getContext()).getStatus();
    if (status.getCode() != 0) {
      Logger.logError(TAG7, String.format("DYStatus request failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
      promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "failed to finalize Dyadic Enroll: " + status.getDescription()));
      return promise;
    }
    if (signToken.finalizeEnrollmentRequest(getContext())) {
      promise.resolve(true);
    }
    else {
      promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Failed to finalize dyadic enrollment"));
    }

    return promise;
  }
}
