package com.raltevo.android.vhbuildertools.r7;

import android.content.Context;

import com.dyadicsec.mobile.DYMobile;
import com.dyadicsec.mobile.DYStatus;
import com.dyadicsec.mobile.credentials.DYNoCredentials;
import com.dyadicsec.mobile.credentials.DYNonBlockingCredentials;
import com.dyadicsec.mobile.tokens.DYContext;
import com.dyadicsec.mobile.tokens.DYToken;
import com.dyadicsec.mobile.tokens.sign.DYSign;
import com.dyadicsec.mobile.tokens.sign.IDYSignToken;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdkhost.DyadicOperationHandle;

import java.util.List;

import org.json.JSONObject;

/**
 * Base for operation handles. A subclass constructor builds the server request and stores it with
 * its context, and finalize later hands that context back with the server reply.
 */
public abstract class DyadicOperationBase implements DyadicOperationHandle {
  private static final String TAG = Logger.createTag(DyadicOperationBase.class);

  /**
   * Stays null until a subclass calls setContext.
   */
  private DYContext context;

  protected IDYSignToken signToken;

  protected String tokenId;

  private JSONObject serverRequest;

  public DyadicOperationBase(Context context)throws AuthenticationError {
    // Initialization only runs when DYMobile is not yet initialized. A non-zero status aborts
    // construction with an Internal error.
    if (!DYMobile.getInstance().isInitialized()) {
      Logger.logDebug(TAG, "Initializing 'DYMobile' since it isn't initialized, version: " + DYMobile.getInstance().getVersion());

      DYStatus status = DYMobile.getInstance().init(context, null);
      if (status.getCode() != 0) {
        Logger.logError(TAG, String.format("DYStatus init failed. reason: %s. suggestion: %s", status.getDescription(), status.getSuggestion()));
        throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, status.getDescription());
      }
    }

  }

  /**
   * @return DYNonBlockingCredentials
   */
  protected final DYNonBlockingCredentials createCredentials() {
    // Each call returns a new DYNoCredentials instance.
    return new DYNoCredentials();
  }

  /**
   * @return DYContext
   */
  protected final DYContext getContext() {
    return context;
  }


  /**
   * Looks up the sign token of the given user name and stores it with its id; both are cleared
   * when no token is found.
   * @param userName userName
   */
  @SuppressWarnings("unchecked")
  protected final void loadTokenByUserName(String userName) {
    // The factory's list is untyped, so the double cast through List<?> is needed to read it as
    // DYToken.
    List<DYToken> list = (List<DYToken>) (List<?>) DYSign.getInstance().getFactory().listTokens();
    if (list != null && list.size() > 0) {
      for (DYToken dyToken:list) {
        // The first token with a matching user name wins. A null userName matches nothing and
        // clears both fields.
        if (dyToken.getUserName().equals(userName)) {
          tokenId=dyToken.getUID();
          signToken=(IDYSignToken) dyToken;
          return;
        }
      }
    }
    // Cleared so a token from an earlier lookup is never kept after a miss.
    tokenId = null;
    signToken = null;
  }


  /**
   * @param context context
   */
  protected final void setContext(DYContext context) {
    this.context = context;
  }

  /**
   * @param serverRequest serverRequest
   */
  protected final void setServerRequest(JSONObject serverRequest) {
    this.serverRequest = serverRequest;
  }

  /**
   * Get the "Server request" object.
   *
   * @return Returns the Server request object
   */
  @Override
  public final JSONObject getServerRequest() {
    return serverRequest;
  }

  /**
   * Get operation token's id.
   *
   * @return Returns the operation token's id, or null if none is set.
   */
  @Override
  public final String getTokenId() {
    return tokenId;
  }
}
