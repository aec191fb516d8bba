package com.raltevo.android.vhbuildertools.derivation;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;

/** KDF2 over the given digest (BouncyCastle's), for the key pairs' hybrid cipher. */
public class KeyDerivationFunction extends KDF2BytesGenerator {
    public KeyDerivationFunction(Digest digest) {
        super(digest);
    }
}
