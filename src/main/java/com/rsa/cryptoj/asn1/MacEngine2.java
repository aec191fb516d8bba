package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.util.List;

/**
 * A Mac service its callers release when done (password-based MACs of PKCS #12 and CRMF, CMAC);
 * a subclass can refuse keys of another algorithm (checkKeyAlgorithm).
 */
public class MacEngine2 extends MacEngine {
    private final String algorithm;

    public MacEngine2(String algorithm, ProviderContext context, List<DeviceType> devices, CryptoModule module) {
        super(algorithm, context, devices, module);
        this.algorithm = algorithm;
    }

    String getAlgorithmName() {
        return algorithm;
    }

    /** Wipes the key and the MAC state once the caller is done with this engine. */
    public void release() {
        wipe();
    }
}
