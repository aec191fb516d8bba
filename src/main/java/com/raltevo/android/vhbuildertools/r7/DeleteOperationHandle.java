/*
 * Runs a two-step delete of a user's sign token. The constructor finds the token by user name,
 * builds a delete request, and stores that request's server request and context in the base class.
 * finalize later feeds the server's reply back in with that same context. Construction fails with
 * an AuthenticationError instead of returning a half-built handle, so finalize can rely on
 * signToken being set.
 */
package com.raltevo.android.vhbuildertools.r7;

import android.content.Context;

import com.dyadicsec.mobile.DYStatus;
import com.dyadicsec.mobile.tokens.DYProxyRequest;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import org.json.JSONObject;

public class DeleteOperationHandle extends DyadicOperationBase  {
  private static final String TAG6 = Logger.createTag(DeleteOperationHandle.class);

  public DeleteOperationHandle(final String userName, final Context context) throws AuthenticationError {
    super(context);

    loadTokenByUserName(userName);

    // loadTokenByUserName clears signToken when no token has that user name, so this is the
    // not-found case.
    if (signToken == null) {
      Logger.logError(TAG6, "DyadicOperationDeleteHandle SignToken couldn't be fetched");
      throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic delete failed: SignToken couldn't be fetched");
    }

    DYProxyRequest res = signToken.createDeleteRequest();

    DYStatus status = res.getStatus();
    // Any nonzero status code counts as failure, here and in finalize.
    if (status.getCode() != 0) {
      Logger.logError(TAG6, String.format("DYStatus createDeleteRequest failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
      throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic delete failed: " + status.getDescription());
    }

    setServerRequest(res.getServerRequest());
    setContext(res.getContext());
  }

  @Override
  public Promise<Boolean, AuthenticationError> finalize(final JSONObject payload) {
    Promise<Boolean, AuthenticationError> promise = new Promise<>();
    // Failures reject the returned promise rather than throw. Either way, the promise is settled
    // before it is returned.
    DYStatus status = signToken.updateDeleteRequest(payload, getContext()).getStatus();
    if (status.getCode() != 0) {
      Logger.logError(TAG6, String.format("DYStatus request failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
      promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "failed to finalize Dyadic Delete: " + status.getDescription()));
      return promise;
    }
    if (signToken.finalizeDeleteRequest(getContext())) {
      promise.resolve(true);
    }
    else {
      promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Failed to finalize dyadic delete"));
    }
    return promise;
  }
}
