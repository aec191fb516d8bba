/*
 * Refreshes an existing OTP token in two steps, choosing it by its id rather than by user name.
 * The constructor scans the OTP factory's tokens for the one whose UID equals userInfo, creates a
 * refresh request on it, and stores the request's server request and context in the base class.
 * finalize hands the server's reply and that context back to the same token. The token is kept in
 * its own field, since this flow never sets signToken.
 */
package com.raltevo.android.vhbuildertools.r7;

import android.content.Context;

import com.dyadicsec.mobile.DYStatus;
import com.dyadicsec.mobile.tokens.DYProxyRequest;
import com.dyadicsec.mobile.tokens.DYToken;
import com.dyadicsec.mobile.tokens.otp.DYOtp;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import java.util.List;

import org.json.JSONObject;

public class RefreshOperationHandle  extends DyadicOperationBase {
  /**
   * Set only when the constructor finds a match; finalize depends on it.
   */
  private DYToken token;
  private static final String TAG8 = Logger.createTag(RefreshOperationHandle.class);

  @SuppressWarnings("unchecked")
  public RefreshOperationHandle(final Context context, final String userInfo) throws AuthenticationError {
    super(context);

    for (DYToken token : (List<DYToken>) (List<?>) DYOtp.getInstance().getFactory().listTokens()) {
      // userInfo must not be null, since equals is called on it. The first token with a matching
      // UID wins.
      if (userInfo.equals(token.getUID())) {
        DYProxyRequest req = token.createRefreshRequest();
        final DYStatus status = req.getStatus();

        if (status.getCode() != 0) {
          Logger.logError(TAG8, String.format("DYStatus createRefreshRequest failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
          throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic refresh failed: " + status.getDescription());
        }

        this.token = token;

        setServerRequest(req.getServerRequest());
        setContext(req.getContext());
        // tokenId is taken from the argument, which equals this token's UID.
        tokenId = userInfo;
        return;
      }

    }
    // Reached only when no token matches, including when the list is empty.
    Logger.logError(TAG8, "Failed to find token for id: " + userInfo);
    throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Failed to find token for id: " + userInfo);
  }

  @Override
  public Promise<Boolean, AuthenticationError> finalize(final JSONObject payload) {
    Promise<Boolean, AuthenticationError> promise = new Promise<>();
    DYStatus status = token.updateRefreshRequest(payload, getContext()).getStatus();
    if (status.getCode() != 0) {
      Logger.logError(TAG8, String.format("DYStatus updateRefreshRequest failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
      promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "failed to finalize Dyadic Refresh: " + status.getDescription()));
      return promise;
    }
    if (token.finalizeRefreshRequest(getContext())) {
      promise.resolve(true);
    }
    else {
      promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Failed to finalize dyadic refresh"));
    }

    return promise;
  }
}
