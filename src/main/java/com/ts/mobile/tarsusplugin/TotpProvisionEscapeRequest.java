package com.ts.mobile.tarsusplugin;

import com.ts.mobile.sdk.ActionEscapeRequest;

/**
 * This provision result type is the escape request, it signals that progress for this result is suspended pending delegated work.
 */
public abstract class TotpProvisionEscapeRequest extends TotpProvisionResult {

    /**
    * @exclude
    * Internal type identifier for dynamic type checking.
    */
    public static String __tarsusInterfaceName = "TotpProvisionEscapeRequest";
    private ActionEscapeRequest mEscapeRequest;

    /**
     * The request to be executed by the host.
     *
     */
    public ActionEscapeRequest getEscapeRequest(){return mEscapeRequest;};
    /**
     * Unlike most result types here, this setter is public, so any holder can replace the escape
     * request after construction.
     */
    public void setEscapeRequest(ActionEscapeRequest var){mEscapeRequest = var;};

}
