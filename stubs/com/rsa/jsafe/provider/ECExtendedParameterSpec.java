package com.rsa.jsafe.provider;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): EC parameters with how the curve and its base point were generated verifiably (ANSI X9.62). */
public class ECExtendedParameterSpec extends ECParameterSpec {
    private final String curveDigest;
    private final GeneratorVerifiable generatorVerifiable;

    public ECExtendedParameterSpec(EllipticCurve curve, ECPoint generator, BigInteger order, int cofactor,
            String curveDigest, byte[] generatorSeed, String generatorDigest) {
        super(curve, generator, order, cofactor);
        this.curveDigest = curveDigest;
        this.generatorVerifiable = new GeneratorVerifiable(generatorSeed, generatorDigest);
    }

    /** The digest of the curve's generation from its seed, or null. */
    public String getCurveDigest() {
        return curveDigest;
    }

    public GeneratorVerifiable getGeneratorVerifiable() {
        return generatorVerifiable;
    }

    /** The seed and digest the base point was generated from. */
    public static final class GeneratorVerifiable {
        private final byte[] seed;
        private final String digest;

        GeneratorVerifiable(byte[] seed, String digest) {
            this.seed = seed == null ? null : seed.clone();
            this.digest = digest;
        }

        public byte[] getSeed() {
            return seed == null ? null : seed.clone();
        }

        public String getDigest() {
            return digest;
        }
    }
}
