package com.raltevo.android.vhbuildertools.generators;

import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi;

/** Key pair generators the host makes directly (BouncyCastle's), not through a provider. */
public final class KeyPairGenerators {
    private KeyPairGenerators() {
    }

    /** EC key pairs; a key size picks the named curve (256 is prime256v1). */
    public static class Ec extends KeyPairGeneratorSpi.EC {
    }
}
