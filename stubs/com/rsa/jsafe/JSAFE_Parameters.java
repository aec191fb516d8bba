package com.rsa.jsafe;

import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.jcm.JcaKeys;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): domain parameters (DSA, DH, EC) of one algorithm, which subclasses read, write and generate. */
public abstract class JSAFE_Parameters extends JSAFE_Object {
    private static final long serialVersionUID = 1L;

    /** The module the parameters belong to. */
    protected transient CryptoModule c;
    /** The parameters, or null while none are set or generated. */
    protected transient DomainParams d;
    /** The algorithm name. */
    protected final String h;
    /** The random parameter generation uses. */
    protected transient java.security.SecureRandom i;

    protected JSAFE_Parameters(CryptoModule module, String algorithm) {
        this.c = module;
        this.h = algorithm;
    }

    public String getAlgorithm() {
        return h;
    }

    public AlgorithmParams getAlgorithmParams() {
        return d;
    }

    /** The random for the engine's generator. */
    protected com.rsa.crypto.SecureRandom c() {
        return SecureRandomAdapter.adapt(i);
    }

    /** Refuses parameter data without the given number of parts. */
    protected void a(int count, byte[][] data) throws JSAFE_InputException {
        if (data == null || data.length != count) {
            throw new JSAFE_InputException("Invalid parameter data: expected " + count + " values.");
        }
    }

    /** Sets the parameters from their BER encoding in data[0]. */
    protected void a(byte[][] data) throws JSAFE_InputException {
        if (data == null || data.length < 1 || data[0] == null) {
            throw new JSAFE_InputException("Invalid parameter data: no BER encoding.");
        }
        try {
            d = JcaKeys.decodeDomainParams(h, data[0], c);
        } catch (CryptoException e) {
            throw new JSAFE_InputException(e);
        }
    }

    @Override
    public void clearSensitiveData() {
        d = null;
    }
}
