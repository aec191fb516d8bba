package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationErrorProperty;
import com.ts.mobile.sdk.AuthenticationErrorPropertySymbol;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import com.raltevo.android.vhbuildertools.logging.Logger;

/**
 * Authentication error whose extra data lives in its own JSON object; the public property getters
 * read from that object.
 */
public class AuthenticationErrorImpl extends AuthenticationError {
    private static final String TAG = Logger.makeTag(AuthenticationErrorImpl.class);

    /**
     * Starts empty and is never replaced; putData adds to it and getData returns this same object.
     */
    private final JSONObject data = new JSONObject();
    private AuthenticationErrorCode errorCode;
    private String message;

    /**
     * Constructs the authentication error object.
     *
     * @param errorCode the details about the error.
     * @param message   short description about the error.
     */
    public AuthenticationErrorImpl(final AuthenticationErrorCode errorCode, final String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Constructs an authentication error from Error
     *
     * @param error - the error to convert.
     */
    public AuthenticationErrorImpl(final com.ts.common.api.core.Error error) {
        // The message and code come from the core error; data stays empty.
        setFromError(error);
    }

    /**
     * Factory method to create the authentication error object.
     *
     * @param errorCode the type of an error that occurred.
     * @param message   short description about the error.
     * @param data      structured data with more information about the cause of the error.
     * @return the authentication error object.
     */
    public static AuthenticationError createWithData(final AuthenticationErrorCode errorCode, final String message, final JSONObject data) {
        AuthenticationErrorImpl authenticationError = new AuthenticationErrorImpl(errorCode, message);
        authenticationError.setData(data);
        authenticationError.copyData(data);
        return authenticationError;
    }

    /**
     * Factory method to create the authentication error object with the {@link AuthenticationErrorCode#Communication} error code.
     *
     * @param message Short description about the network connection error.
     * @param data    Structured data (of type {@link org.json.JSONObject}) with more information about the cause of the error.
     * @return the authentication error object.
     */
    public static AuthenticationError createCommunicationError(final String message, final JSONObject data) {
        AuthenticationErrorImpl authenticationError = new AuthenticationErrorImpl(AuthenticationErrorCode.Communication, message);
        authenticationError.setData(data);
        authenticationError.copyData(data);
        return authenticationError;
    }

    /**
     * Helper function to create a recoverable error with the
     * {@link AuthenticationErrorCode#ApplicationGeneratedRecoverableError} error code.
     *
     * @param message Short description about the error.
     * @param data    Structured data (of type {@link org.json.JSONObject}) with more information about the cause of the error.
     * @return A new instance of {@link AuthenticationError} object encapsulating the error.
     */
    public static AuthenticationError createRecoverableError(final String message, final JSONObject data) {
        AuthenticationErrorImpl authenticationError = new AuthenticationErrorImpl(AuthenticationErrorCode.ApplicationGeneratedRecoverableError, message);
        authenticationError.setData(data);
        authenticationError.copyData(data);
        return authenticationError;
    }

    /**
     * Properties are read from the "public_properties" object inside data, keyed by the name of
     * the enum constant.
     */
    private String getPublicPropertyValue(final AuthenticationErrorProperty property) {
        JSONObject properties = data.optJSONObject("public_properties");
        if (properties == null || !properties.has(property.name())) {
            return null;
        }
        return properties.optString(property.name());
    }

    // Adds every entry of the given object to data.
    private void copyData(final JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putData(key, source.opt(key));
        }
    }

    // Maps the core error code to an authentication error code.
    private void setFromError(final com.ts.common.api.core.Error error) {
        message = error.getMessage();

        // Codes 16, 27, 18, 19, 47, 48, 81, 82 and 65534 map to specific codes; 47 and 48 both
        // give AuthenticatorLocked, and any other value gives Internal.
        int errorCode = error.getErrorCode();
        switch (errorCode) {
            case 16:
                this.errorCode = AuthenticationErrorCode.Communication;
                break;

            case 27:
                this.errorCode = AuthenticationErrorCode.NoRegisteredAuthenticator;
                break;

            case 65534:
                this.errorCode = AuthenticationErrorCode.AppImplementation;
                break;

            case 18:
                this.errorCode = AuthenticationErrorCode.AllAuthenticatorsLocked;
                break;

            case 19:
                this.errorCode = AuthenticationErrorCode.PolicyRejection;
                break;

            case 47:
            case 48:
                this.errorCode = AuthenticationErrorCode.AuthenticatorLocked;
                break;

            case 81:
                this.errorCode = AuthenticationErrorCode.InvalidInput;
                break;

            case 82:
                this.errorCode = AuthenticationErrorCode.RegisteredSecretAlreadyInHistory;
                break;

            default:
                this.errorCode = AuthenticationErrorCode.Internal;
                break;
        }
    }


    /**
     * Use this action to provide additional data about the error.
     *
     * @param key   the data key
     * @param value the data value
     */
    public void putData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (Exception e) {
            // A failure from JSONObject.put, such as a non-finite number, is rethrown unchecked
            // with the key in the message.
            throw new IllegalArgumentException("Failed to add data for key: " + key, e);
        }
    }

    /**
     * An optional structured data object that contains details on the specific error {@link org.json.JSONObject}
     */
    @Override
    public JSONObject getData() {
        return data;
    }

    /**
     * The type of an error that occurred.
     */
    @Override
    public AuthenticationErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Short description about the error.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Retrieves boolean error property.
     *
     * @param property the property.
     * @return property value.
     */
    @Override
    public Boolean getPublicBooleanProperty(AuthenticationErrorProperty property) {
        // Boolean.valueOf gives true only for "true" in any letter case; every other value gives
        // false.
        return Boolean.valueOf(getPublicPropertyValue(property));
    }

    /**
     * Retrieves number error property.
     *
     * @param property the property.
     * @return property value.
     */
    @Override
    public Integer getPublicNumberProperty(AuthenticationErrorProperty property) {
        String value = getPublicPropertyValue(property);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // A value that is not a decimal int, such as "12a" or one past Integer.MAX_VALUE,
                // is thrown as an AppImplementation error.
                throw AuthenticationErrorImpl.createWithData(AuthenticationErrorCode.AppImplementation,
                        String.format("type of property '%s' is not 'Integer'", property.name()), null);
            }
        }
        return null;
    }

    /**
     * Retrieves string error property.
     *
     * @param property the property.
     * @return property value.
     */
    @Override
    public String getPublicStringProperty(AuthenticationErrorProperty property) {
        return getPublicPropertyValue(property);
    }

    /**
     * Retrieves symbolic error property.
     *
     * @param property the property.
     * @return property value.
     */
    @Override
    public AuthenticationErrorPropertySymbol getPublicSymbolicProperty(AuthenticationErrorProperty property) {
        String value = getPublicPropertyValue(property);
        if (value != null) {
            try {
                // valueOf needs the exact, case-sensitive name of an
                // AuthenticationErrorPropertySymbol constant; any other value is thrown as an
                // AppImplementation error.
                return AuthenticationErrorPropertySymbol.valueOf(value);
            } catch (IllegalArgumentException e) {
                throw AuthenticationErrorImpl.createWithData(AuthenticationErrorCode.AppImplementation,
                        String.format("type of property '%s' is not 'AuthenticationErrorPropertySymbol'", property.name()), null);
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Locale.US keeps the formatted text the same whatever the device locale.
        return String.format(Locale.US, "AuthenticationError<%s, %s, %s>", getErrorCode().name(), getMessage(), data.toString());
    }
}
