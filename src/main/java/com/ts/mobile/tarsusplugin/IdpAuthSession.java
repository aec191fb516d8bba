package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.PolicyAction;

import java.util.Map;

import org.json.JSONObject;

/**
 * This interface describes a new session for login into an IDP. It is driven through the login process by the host until invokeIdp() succeeds.
 */
public interface IdpAuthSession {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "IdpAuthSession";

    /**
     * This method is called to start a new user idp exchange session.
     *
     * @param idpName The name of the IDP.
     * @param idpConfiguration - the configuration object of the IDP
     * @param abstractAction The current policy action.
     * @param providerContext A context with provider specific values.
     */
    public void startSession(String idpName, JSONObject idpConfiguration, PolicyAction abstractAction, Map<String, Object> providerContext);

    /**
     * This method can be used to store session specific data in the session storage and can return null to indicate that nothing must be stored.
     *
     * @return The custom session data to be stored in session object.
     */
    public JSONObject serializeContinuationData();

    /**
     * This method is called to end an IDP exchange session.
     */
    public void endSession();

    /**
     * This method is called to start the login.
     *
     * @return A promise containing the idp invocation result.
     */
    public Promise<IdpInvocationResult, AuthenticationError> invokeIdp();

}
