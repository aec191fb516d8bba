package com.raltevo.android.vhbuildertools.factory;

import com.ts.mobile.tarsusplugin.TotpProvisionOutput;
import com.ts.mobile.tarsusplugin.VaultBasedTotpProvisionOutput;

/**
 * A TOTP provisioning output whose secret is to be locked in the vault.
 */
public class VaultBasedTotpProvisionOutputFactory extends VaultBasedTotpProvisionOutput {
    public static VaultBasedTotpProvisionOutput create(String secretToLock, TotpProvisionOutput unProtectedProvisionOutput) {
        VaultBasedTotpProvisionOutputFactory output = new VaultBasedTotpProvisionOutputFactory();
        output.setSecretToLock(secretToLock);
        output.setUnprotectedProvisionOutput(unProtectedProvisionOutput);
        return output;
    }
}
