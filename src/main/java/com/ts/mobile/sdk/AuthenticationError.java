package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;

import org.json.JSONObject;

/**
 * Encapsulates the information related to a local or remote error.
 *
 */
public abstract class AuthenticationError extends RuntimeException {
  /**
   * Unchecked error, so it can be thrown without a throws clause.
   */
  public static String __tarsusInterfaceName = "AuthenticationError";
  /**
   * Create application generated communication error
   * @param message you want to get from <code>getMessage</code>
   * @param data you want to get from <code>getData</code>
   * @return the created AuthenticationError
   */
  public static AuthenticationError createApplicationGeneratedCommunicationError(String message, JSONObject data) {
    // Builds an error that reports a communication failure.
    return AuthenticationErrorImpl.createCommunicationError(message, data);
  }

  /**
   * Create application generated general error
   * @param message you want to get from <code>getMessage</code>
   * @param data you want to get from <code>getData</code>
   * @return the created AuthenticationError
   */
  public static AuthenticationError createApplicationGeneratedGeneralError(String message, JSONObject data) {
    // Builds a recoverable error, not a communication error.
    return AuthenticationErrorImpl.createRecoverableError(message, data);
  }  

  /**
   * 
   * @return error data
   */
  public JSONObject getData() {
    return mData;
  }

  /**
   * @return the error code of this error
   */
  public AuthenticationErrorCode getErrorCode() {
    return mErrorCode;
  }

  /**
   * 
   * @return error message
   */
  @Override
  public String getMessage() {
    // Overrides the superclass message. The value comes only from setMessage and is null until
    // that is called.
    return mMessage;
  }

  /**
   * Retrieves value of a public property, for properties of type Boolean
   *
   * @param prop - requested property
   * @return value of requested property
   */
  public abstract Boolean getPublicBooleanProperty(AuthenticationErrorProperty prop)
      throws AuthenticationError;
  /**
   * Retrieves value of a public property, for properties of type Number
   *
   * @param prop - requested property
   * @return value of requested property
   */
  public abstract Integer getPublicNumberProperty(AuthenticationErrorProperty prop)
      throws AuthenticationError;
  /**
   * Retrieves value of a public property, for properties of type enum
   *
   * @param prop - requested property
   * @return value of requested property
   */
  public abstract AuthenticationErrorPropertySymbol getPublicSymbolicProperty(AuthenticationErrorProperty prop)
      throws AuthenticationError;
  /**
   * Retrieves value of a public property, for properties of type String
   *
   * @param prop - requested property
   * @return value of requested property
   */
  public abstract String getPublicStringProperty(AuthenticationErrorProperty prop)
      throws AuthenticationError;

  /**
   * These are filled through the protected setters, never through a constructor.
   */
  private JSONObject mData;
  private AuthenticationErrorCode mErrorCode;
  private String mMessage;

protected void setData(JSONObject data) {
    mData = data;
  }

protected void setErrorCode(AuthenticationErrorCode errorCode) {
    mErrorCode = errorCode;
  }

protected void setMessage(String message) {
    mMessage = message;
  }

}
