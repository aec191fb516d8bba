package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.factory.VaultBasedTotpProvisionOutputFactory;

/**
 *This wrapper class represents the provision output of a vault based TOTP driver.
 */
public abstract class VaultBasedTotpProvisionOutput {

    /**
    * @exclude
    * Internal type identifier for dynamic type checking.
    */
    public static String __tarsusInterfaceName = "VaultBasedTotpProvisionOutput";
    /**
     * The secret is kept apart from the unprotected output, so it is not part of what is passed
     * back as a regular provision result.
     */
    private String mSecretToLock;
    /**
     * The field and its setter take the wider TotpProvisionResult, while create accepts only
     * TotpProvisionOutput. The setter can therefore also store an escape request.
     */
    private TotpProvisionResult mUnprotectedProvisionOutput;

    /**
    * Creates a new vault based provision output.
    *
    * @param secretToLock - secret to lock value.
    * @param unProtectedProvisionOutput - the unprotected provision output
    * @return the vault based provision output
    */
    public static VaultBasedTotpProvisionOutput create(String secretToLock, TotpProvisionOutput unProtectedProvisionOutput){
        // The class is abstract, so the factory supplies the concrete instance for these two
        // values.
        return VaultBasedTotpProvisionOutputFactory.create(secretToLock, unProtectedProvisionOutput);
    }

    /**
     *The secret to lock in the vault.
     *
     */
    public String getSecretToLock(){return mSecretToLock;};
    protected void setSecretToLock(String var){mSecretToLock = var;};

    /**
     * The part that can be passed back as a regular TOTP provision result.
     *
     */
    public TotpProvisionResult getUnprotectedProvisionOutput(){return mUnprotectedProvisionOutput;};
    protected void setUnprotectedProvisionOutput(TotpProvisionResult var){mUnprotectedProvisionOutput = var;};

}
