package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.AlgorithmRegistry;
import com.rsa.cryptoj.asn1.KnownOids;
import com.rsa.cryptoj.asn1.PasswordRecipientInfoImpl;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): makes the library's recipient objects. */
public final class InfoObjectFactory {
    private static final String[] DIGESTS = {"SHA512", "SHA384", "SHA256", "SHA224", "SHA1"};

    private InfoObjectFactory() {
    }

    /** A recipient whose key-encryption key is derived from the password. */
    public static PasswordRecipientInfo newPasswordRecipientInfo(char[] password, String keyDerivationAlgorithm,
            int iterationCount) throws CMSException {
        return new PasswordRecipientInfoImpl(password, keyDerivationAlgorithm, iterationCount);
    }

    /**
     * The digest a key transport algorithm name carries, such as SHA256 in
     * RSA/ECB/OAEPWithSHA256AndMGF1Padding; null for a name with none.
     */
    public static KnownOids getDigestAlgoForKeyTransportAlgo(String algorithm) {
        String name = algorithm.toUpperCase().replace("-", "");
        for (String digest : DIGESTS) {
            if (name.contains(digest)) {
                return AlgorithmRegistry.digestFromName(digest);
            }
        }
        return null;
    }
}
