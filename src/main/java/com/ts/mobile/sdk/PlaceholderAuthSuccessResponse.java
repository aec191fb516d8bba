package com.ts.mobile.sdk;

/**
 * Indicates that the user successfully completed authentication.
 */
public abstract class PlaceholderAuthSuccessResponse extends PlaceholderInputResponse {

    public static String __tarsusInterfaceName = "PlaceholderAuthSuccessResponse";

    /**
     * An optional authentication token.
     */
    public String getPlaceholderToken() {
        // The token is optional, so null is a normal value here; an instance holds null until
        // setPlaceholderToken is called.
        return mPlaceholderToken;
    }

    /**
     * Changes the optional authentication token.
     *
     * @param token Authentication token.
     */
    public void setPlaceholderToken(String token) {
        mPlaceholderToken = token;
    }

    private String mPlaceholderToken;
}
