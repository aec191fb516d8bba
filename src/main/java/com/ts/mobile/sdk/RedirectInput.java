package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.RedirectInputFactory;

import org.json.JSONObject;

/**
 * {@link RedirectInput} holds the response to a redirect and optional additional parameters
 * for the redirection.
 */
public abstract class RedirectInput {

    /**
     * This factory takes no additional parameters; those can be supplied afterwards with
     * setAdditionalParametersOverride.
     */
    public static RedirectInput create(RedirectResponseType redirectResponse) {

        return RedirectInputFactory.create(redirectResponse);

    }
    /**
     * The response to the redirect.
     * @return {@link RedirectResponseType}
     */
    public RedirectResponseType getRedirectResponse() {
        return mRedirectResponse;
    }

    /**
     * Null unless an override was set. The stored JSONObject itself is returned, so changes made
     * through it show here.
     */
    public JSONObject getAdditionalParametersOverride() {
        return mAdditionalParametersOverride;
    }

    /**
     * Sets the response to the redirect
     * @param redirectResponse {@link RedirectResponseType} of the redirect.
     */
    public void setRedirectResponse(RedirectResponseType redirectResponse) {
        mRedirectResponse = redirectResponse;
    }

    /**
     * Sets additional parameters for the redirection.
     * @param mAdditionalParametersOverride a {@link JSONObject} containing additional parameters as Json object.
     */
    public void setAdditionalParametersOverride(JSONObject mAdditionalParametersOverride) {
        // The parameter has the same name as the field, so this. is required. Without it the
        // parameter would be assigned to itself and the field would stay unchanged.
        this.mAdditionalParametersOverride = mAdditionalParametersOverride;
    }

    private RedirectResponseType mRedirectResponse;
    private JSONObject mAdditionalParametersOverride;

    public static String __tarsusInterfaceName = "RedirectInput";

}
