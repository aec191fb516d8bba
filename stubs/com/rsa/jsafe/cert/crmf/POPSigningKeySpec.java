package com.rsa.jsafe.cert.crmf;

import com.rsa.jsafe.cert.GeneralName;

/**
 * Stand-in for Crypto-J's CRMF API (the vendor library can't be had): possession of a signing key, shown by a signature with the named algorithm; optionally
 * over the sender's name, or with a password-based MAC over the public key.
 */
public class POPSigningKeySpec extends ProofOfPossessionSpec {
    private final String signingAlgorithm;
    private final GeneralName sender;
    private final String macAlg;
    private final byte[] macSalt;
    private final int macIterationCount;

    /** A signature over the request itself. */
    public POPSigningKeySpec(String signingAlgorithm) {
        this(signingAlgorithm, null, null, null, 0);
    }

    /** A signature over the sender's name and the public key. */
    public POPSigningKeySpec(String signingAlgorithm, GeneralName sender) {
        this(signingAlgorithm, sender, null, null, 0);
    }

    /** A signature over a MAC of the public key; a null salt is generated. */
    public POPSigningKeySpec(String signingAlgorithm, String macAlg, byte[] macSalt, int macIterationCount) {
        this(signingAlgorithm, null, macAlg, macSalt, macIterationCount);
    }

    private POPSigningKeySpec(String signingAlgorithm, GeneralName sender, String macAlg, byte[] macSalt,
            int macIterationCount) {
        this.signingAlgorithm = signingAlgorithm;
        this.sender = sender;
        this.macAlg = macAlg;
        this.macSalt = macSalt == null ? null : macSalt.clone();
        this.macIterationCount = macIterationCount;
    }

    public String getSigningAlgorithm() {
        return signingAlgorithm;
    }

    public GeneralName getSender() {
        return sender;
    }

    public String getMacAlg() {
        return macAlg;
    }

    public byte[] getMacSalt() {
        return macSalt == null ? null : macSalt.clone();
    }

    public int getMacIterationCount() {
        return macIterationCount;
    }
}
