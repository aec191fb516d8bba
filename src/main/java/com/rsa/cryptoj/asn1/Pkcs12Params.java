/*
 * Holds pkcs-12PbeParams salt and iteration count, decoded from DER or given directly; it has no
 * IV and always reports the PBKDF2 default PRF.
 */
package com.rsa.cryptoj.asn1;

final class Pkcs12Params implements PbeParams {

    private final byte[] salt;
    private final int iterations;

    /**
     * Decodes pkcs-12PbeParams
     */
    Pkcs12Params(DerNode params) {
    	// pkcs-12PbeParams names the count iterations; Pbes2Params uses the two-argument form with
    	// iterationCount instead.
    	this(params, "iterations");
    }

    /**
     * Encodes an AlgorithmIdentifier holding pkcs-12PbeParams
     */
    public static DerNode encodeParams(byte[] salt, int iterationCount) {
        return Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[]{
            KnownOids.PKCS12_PBE.toAsn1(), Asn1Codec.fromNamedObject("pkcs-12PbeParams", new Object[]{salt, iterationCount})
        });
    }

    Pkcs12Params(DerNode params, String iterationsName) {
        // The node must hold salt as an octet string and the named count as an integer, or the
        // casts fail.
        salt = ((OctetStringValue) params.getComponent("salt")).getValue();
        iterations = ((IntegerValue) params.getComponent(iterationsName)).toInt();
    }

    @Override
    public byte[] getSalt() {
        return salt;
    }

    Pkcs12Params(byte[] salt, int iterations) {
        this.salt = salt;
        this.iterations = iterations;
    }

    @Override
    public int getIterationCount() {
        return iterations;
    }

    @Override
    public byte[] getIv() {
        // This scheme has no IV; PkcsKeyEntry likewise takes a null IV as the signal to build
        // these parameters instead of PBES2.
        return null;
    }

    @Override
    public String getPrfAlgorithm() {
        return PBKDF2_ALGORITHM;
    }
}
