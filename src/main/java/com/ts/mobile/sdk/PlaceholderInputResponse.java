/*
 * Three static factories build placeholder authenticator responses, and each one hands its
 * arguments straight to PlaceholderResponses. One builds a success carrying a token. One builds a
 * failure with a server-provided status from just the error. One builds a failure that also takes
 * an authenticator description. Each returns the abstract PlaceholderInputResponse type, so the
 * factory decides which concrete subclass the caller receives.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.PlaceholderResponses;

/**
 * Input response of a placeholder authenticator.
 *
 * <p>See <code>{@link PlaceholderAuthFailureResponse}</code>,
 * <code>{@link PlaceholderAuthSuccessResponse}</code>, and
 * <code>{@link PlaceholderAuthFailureWithServerProvidedStatusResponse}</code>.
 */
public abstract class PlaceholderInputResponse extends InputResponseType {
    public static String __tarsusInterfaceName = "PlaceholderInputResponse";

    public static PlaceholderInputResponse createFailedResponseWithServerProvidedStatus(AuthenticationError failureError) {

        return PlaceholderResponses.failure(failureError);

    }

    public static PlaceholderInputResponse createSuccessResponse(String placeholderToken) {

        return PlaceholderResponses.success(placeholderToken);

    }

    public static PlaceholderInputResponse createdFailedResponse(AuthenticatorDescription authenticatorDescription, AuthenticationError failureError) {

        return PlaceholderResponses.failureWithStatus(authenticatorDescription, failureError);

    }




}
