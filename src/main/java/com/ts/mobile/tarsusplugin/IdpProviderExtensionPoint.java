package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;

import org.json.JSONObject;

/**
 *
 * This is an extension point which will provide login via idp capability to the SDK.
 * It must be registered to be effective
 */
public interface IdpProviderExtensionPoint extends ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "IdpProviderExtensionPoint";

    /**
     * This method resumes control back to the idp auth session after execution was suspended for a redirect.
     *
     * @param continuationData the continuation data
     * @param redirectUrlData The data of the redirect response the SDK has received.
     * @return A promise containing the idp invocation result.
     */
    public Promise<IdpInvocationResult, AuthenticationError> resumeFromContinuation(JSONObject continuationData, JSONObject redirectUrlData);

    /**
     * This method creates a single session for user login.
     *
     * @param sessionId The ID of the session.
     * @return The created session.
     */
    public IdpAuthSession createIdpAuthSession(final String sessionId);

    /**
     * Determines whether an IDP name is supported by this plugin implementation.
     *
     * @param idpName name of the IDP.
     * @return true, if the IDP name is supported by this plugin implementation.
     */
    public Boolean canHandleIdp(final String idpName);
}
