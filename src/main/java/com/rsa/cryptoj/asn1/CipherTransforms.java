/*
 * Maps cipher OIDs and their DER-encoded parameters to the transformation names and parameter
 * objects the JCE uses. A table built once at class load links symmetric cipher OIDs to
 * transformation parts and key sizes. getCipherSpec reads that table, and
 * getAlgorithmParameterSpec uses the same entries to decide how to decode parameter bytes into an
 * IV, RC2 or RC5 spec. getRsaTransformation and keyWrapAlgorithm turn RSA encryption, OAEP,
 * RSA-KEM and AES key-wrap identifiers into names, and return null for what they do not recognize.
 */
package com.rsa.cryptoj.asn1;

import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.RC5ParameterSpec;

public final class CipherTransforms {

    /**
     * Holds the algorithm, mode and padding names of a transformation, or the algorithm name
     * alone, together with a key size in bits.
     */
    public static class CipherSpec {

        final String[] names;
        /**
         * Set only for the AES entries (128, 192 or 256); the other table entries leave it at 0.
         */
        int keySize;

        public CipherSpec(String[] names) {
            this.names = names;
        }

        public CipherSpec(String[] names, int keySize) {
            this.names = names;
            this.keySize = keySize;
        }

        /**
         * Returns the internal array itself, which may be a shared table entry, so callers must
         * not modify it.
         */
        public String[] getNames() {
            return names;
        }

        public int getKeySize() {
            return keySize;
        }

        /**
         * Joins the names with slashes. Example: {AES, CBC, PKCS5Padding} gives
         * "AES/CBC/PKCS5Padding", and {RC4} gives "RC4".
         */
        public String getTransformation() {
            String trn = names[0];
            for (int i = 1; i < names.length; i++) {
                trn += "/" + names[i];
            }
            return trn;
        }
    }

    public static class IvSpecWrapper implements AlgorithmParameterSpec {

        private final IvParameterSpec ivSpec;

        public IvSpecWrapper(IvParameterSpec ivSpec) {
            super();
            this.ivSpec = ivSpec;
        }

        public IvParameterSpec getIvSpec() {
            return ivSpec;
        }
    }

    private static final String DES_NAME = "DES";

    private static final String DESEDE_NAME = "DESede";

    private static final String AES_NAME = "AES";

    private static final String ECB_MODE = "ECB";

    private static final String NO_PADDING = "NoPadding";

    private static final String OFB_MODE = "OFB";

    private static final String CFB_MODE = "CFB";

    private static final String PKCS5_PADDING = "PKCS5Padding";

    private static final String CBC_MODE = "CBC";

    private static final String DESX_NAME = "DESX";

    /**
     * Built once during class initialization and only read afterwards. getCipherSpec hands out
     * these entries directly unless it has to add a CFB feedback length.
     */
    private static final Map<KnownOids, CipherSpec> PARAMS_BY_OID = buildAlgorithmTable();

    /**
     * Each of the three AES key-wrap-with-padding OIDs gives "AES-KWP" and each of the three plain
     * AES key-wrap OIDs gives "AES-KW", whatever the key size; any other OID gives null.
     */
    public static String keyWrapAlgorithm(KnownOids keyWrapOid) {
        if (keyWrapOid.equals(KnownOids.AES_KWP_128) || keyWrapOid.equals(KnownOids.AES_KWP_192)
                || keyWrapOid.equals(KnownOids.AES_KWP_256)) {
            return "AES-KWP";
        }

        if (keyWrapOid.equals(KnownOids.AES_KW_128) || keyWrapOid.equals(KnownOids.AES_KW_192)
                || keyWrapOid.equals(KnownOids.AES_KW_256)) {
            return "AES-KW";
        }
        return null;
    }

    public static String getRsaTransformation(KnownOids signOid, byte[] params) {

        /*
         * RSA Encryption and RSA OAEP both use the RSA cipher in their
         * transformation
         */
        if (signOid.equals(KnownOids.RSA_ENCRYPTION)) {
            return "RSA";
        }
        // For OAEP, a missing parameter block means SHA-1 for the digest.
        if (signOid.equals(KnownOids.RSAES_OAEP)) {
            String transformationWoMD = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";
            // parameters can be null
            if (params == null) {
                return transformationWoMD;
            }

            // Child 0 of the decoded parameters is the digest algorithm and child 1 is the mask
            // generation algorithm; either may be absent.
            DerNode decoded = Asn1Codec.decodeNamedBytesAt("RSAES-OAEP-params", params, 0);
            // mask gen algo
            DerNode node = decoded.getChild(1);
            // A mask generation function other than MGF1, or MGF1 over a digest other than SHA-1,
            // makes the method return null, because the transformation string cannot express it.
            if (node != null) {
                if (!node.getChild(0).equals(KnownOids.MGF1.toObjectIdentifier())) {
                    return null;
                }
                AnyValue mgfNode = (AnyValue) node.getChild(1);
                // only MGF1 with SHA-1 is accepted
                if (mgfNode != null) {
                    DerNode algoIdNode = Asn1Codec.decodeNamedBytesAt("AlgorithmIdentifier",
                            mgfNode.toByteArray(), 0);
                    if (!algoIdNode.getChild(0).equals(KnownOids.SHA1.toObjectIdentifier())) {
                        return null;
                    }
                }
            }

            // The digest's resolved name is placed in the string. Example: a digest named "SHA256"
            // gives "RSA/ECB/OAEPWithSHA256AndMGF1Padding".
            DerNode digestNode = decoded.getChild(0);
            if (digestNode != null) {
                AlgorithmId digestAlgoId = new AlgorithmId(digestNode);
                return "RSA/ECB/OAEPWith" + digestAlgoId.getName() + "AndMGF1Padding";
            } else {
                return transformationWoMD;
            }

        }

        if (signOid.equals(KnownOids.RSA_KEM)) {
            String transformationWoKWAndKDF = "RSA-KEM-KWS/AES-KW/SSKDFwithSHA1";
            // parameters can be null
            if (params == null) {
                return transformationWoKWAndKDF;
            }

            // Child 0 holds the KEM parameters, whose first nested child holds the KDF identifier,
            // and child 1 is the key wrap algorithm identifier.
            DerNode decoded = Asn1Codec.decodeNamedBytes("RsaKem", params);
            // kem parameters
            DerNode node = decoded.getChild(0);
            // key wrap algorithm node
            DerNode snode = decoded.getChild(1);

            // kdf
            DerNode kdfNode = node.getChild(0).getChild(0);
            DerNode oidNode = kdfNode.getChild(0);
            DerNode parmsNode = kdfNode.getChild(1);

            // The KDF's own OID picks the KDF name, and its parameters, read as an algorithm
            // identifier, supply the digest name after "with".
            AlgorithmId kdfParmsId = new AlgorithmId(oidNode);
            String kdfTransform = KnownOids.SSKDF.equals(kdfParmsId.getOid()) ? "SSKDF" : null;
            kdfTransform += "with" + new AlgorithmId(parmsNode).getName();

            // The key wrap part comes from keyWrapAlgorithm. Example: AES-KW with SSKDF over a
            // digest named "SHA256" gives "RSA-KEM-KWS/AES-KW/SSKDFwithSHA256".
            return "RSA-KEM-KWS/" + keyWrapAlgorithm(new AlgorithmId(snode).getOid()) + "/" + kdfTransform;
        }

        // not known
        return null;
    }

    /**
     * AES entries carry their key size. The DES, DESede, DESX, RC2, RC5 and RC4 entries leave it
     * at 0.
     */
    private static Map<KnownOids, CipherSpec> buildAlgorithmTable() {

        Map<KnownOids, CipherSpec> paramHash = new HashMap<>();
        paramHash.put(KnownOids.AES_128_ECB,
                new CipherSpec(new String[] { AES_NAME, ECB_MODE, NO_PADDING }, 128));
        paramHash.put(KnownOids.AES_192_ECB,
                new CipherSpec(new String[] { AES_NAME, ECB_MODE, NO_PADDING }, 192));
        paramHash.put(KnownOids.AES_256_ECB,
                new CipherSpec(new String[] { AES_NAME, ECB_MODE, NO_PADDING }, 256));

        paramHash.put(KnownOids.AES_128_CBC,
                new CipherSpec(new String[] { AES_NAME, CBC_MODE, PKCS5_PADDING }, 128));
        paramHash.put(KnownOids.AES_192_CBC,
                new CipherSpec(new String[] { AES_NAME, CBC_MODE, PKCS5_PADDING }, 192));
        paramHash.put(KnownOids.AES_256_CBC,
                new CipherSpec(new String[] { AES_NAME, CBC_MODE, PKCS5_PADDING }, 256));

        paramHash.put(KnownOids.AES_128_OFB,
                new CipherSpec(new String[] { AES_NAME, OFB_MODE, NO_PADDING }, 128));
        paramHash.put(KnownOids.AES_192_OFB,
                new CipherSpec(new String[] { AES_NAME, OFB_MODE, NO_PADDING }, 192));
        paramHash.put(KnownOids.AES_256_OFB,
                new CipherSpec(new String[] { AES_NAME, OFB_MODE, NO_PADDING }, 256));

        paramHash.put(KnownOids.AES_128_CFB,
                new CipherSpec(new String[] { AES_NAME, CFB_MODE, NO_PADDING }, 128));
        paramHash.put(KnownOids.AES_192_CFB,
                new CipherSpec(new String[] { AES_NAME, CFB_MODE, NO_PADDING }, 192));
        paramHash.put(KnownOids.AES_256_CFB,
                new CipherSpec(new String[] { AES_NAME, CFB_MODE, NO_PADDING }, 256));

        paramHash.put(KnownOids.DESEDE_CBC, new CipherSpec(new String[] { DESEDE_NAME, CBC_MODE, PKCS5_PADDING }));

        paramHash.put(KnownOids.DESX_CBC, new CipherSpec(new String[] { DESX_NAME, CBC_MODE, PKCS5_PADDING }));

        paramHash.put(KnownOids.DES_CFB, new CipherSpec(new String[] { DES_NAME, CFB_MODE, NO_PADDING }));

        paramHash.put(KnownOids.DES_ECB, new CipherSpec(new String[] { DES_NAME, ECB_MODE, NO_PADDING }));
        paramHash.put(KnownOids.DES_CBC, new CipherSpec(new String[] { DES_NAME, CBC_MODE, PKCS5_PADDING }));

        paramHash.put(KnownOids.RC5_CBC, new CipherSpec(new String[] { "RC5", CBC_MODE, PKCS5_PADDING }));

        paramHash.put(KnownOids.RC2_CBC, new CipherSpec(new String[] { "RC2", CBC_MODE, PKCS5_PADDING }));
        // RC4 is a stream cipher with a single name, so getAlgorithmParameterSpec and
        // getCipherSpec skip it through their length checks.
        paramHash.put(KnownOids.RC4, new CipherSpec(new String[] { "RC4" }));
        return paramHash;
    }

    /**
     * Decodes parameter bytes according to the table entry for the OID. RC2 and RC5 have their own
     * parameter structures, CBC and OFB take a bare OCTET STRING IV, and CFB takes a CFBParameters
     * sequence. Null parameters, single-name entries and ECB all give null.
     */
    public static AlgorithmParameterSpec getAlgorithmParameterSpec(KnownOids oid, byte[] parameters) {

        DerNode blob;

        if (parameters == null) {
            return null;
        }

        CipherSpec spec = PARAMS_BY_OID.get(oid);
        String[] ciphParms = spec.names;

        /*
         * Transformations without mode and padding carry no parameters.
         */
        if (ciphParms.length != 3) {
            return null;
        }

        // RC2 and RC5 are checked before the generic CBC branch because their table entries are
        // also CBC; otherwise their structured parameters would be read as a bare IV.
        if (ciphParms[0].equals("RC2")) {

            blob = Asn1Codec.decodeNamedBytesAt("RC2CBCParameter", parameters, 0);
            // The encoded version number is converted to an effective key size in bits before
            // being passed to RC2ParameterSpec.
            int version = Rc2Versions.toEffectiveKeyBits(((IntegerValue) blob.getChild(0)).toInt());
            /*
             * The IV may not be present
             */
            OctetStringValue ov = (OctetStringValue) blob.getChild(1);
            if (ov != null) {
                return new RC2ParameterSpec(version, ov.getBytes());
            }

            return new RC2ParameterSpec(version);

        }
        // The first three children are version, rounds and block size in bits; the word size is
        // half the block size. The IV is optional.
        if (spec.names[0].equals("RC5") && spec.names[1].equals("CBC")
                && spec.names[2].equals("PKCS5Padding")) {

            blob = Asn1Codec.decodeNamedBytesAt("RC5-CBC-Parameters", parameters, 0);

            /*
             * The IV may not be present
             */
            if (blob.getChild(3) != null) {
                // Example: a block size of 64 bits gives a word size of 32 for RC5ParameterSpec.
                return new RC5ParameterSpec(((IntegerValue) blob.getChild(0)).toInt(),
                        ((IntegerValue) blob.getChild(1)).toInt(),
                        ((IntegerValue) blob.getChild(2)).toInt() / 2,
                        ((OctetStringValue) blob.getChild(3)).getBytes());
            }

            return new RC5ParameterSpec(((IntegerValue) blob.getChild(0)).toInt(),
                    ((IntegerValue) blob.getChild(1)).toInt(),
                    ((IntegerValue) blob.getChild(2)).toInt() / 2);

        }
        // For CBC and OFB the whole parameter block is the IV as a single OCTET STRING.
        if (spec.names[1].equals("CBC") || spec.names[1].equals("OFB")) {
            OctetStringValue ivNode = (OctetStringValue) Asn1Codec
                    .decodeBytesAt(OctetStringType.INSTANCE, parameters, 0);
            return new IvParameterSpec(ivNode.getBytes());
        }
        // Only child 0, the IV, is used here; the feedback length in child 1 is read by
        // getCipherSpec.
        if (spec.names[1].equals("CFB")) {
            DerNode blob2 = Asn1Codec.decodeNamedBytesAt("CFBParameters", parameters, 0);
            OctetStringValue ivNode = (OctetStringValue) blob2.getChild(0);
            return new IvParameterSpec(ivNode.getBytes());
        }
        // Reached by ECB entries, whose parameters carry no IV.
        return null;
    }

    /*
     * This method extracts the cipher specifications from the enc oid and
     * passed in enc params. For CFB mode the feedback length taken from the
     * passed in encParams is appended to the mode name.
     */
    public static CipherSpec getCipherSpec(KnownOids encOid, byte[] encParams) {

        // An unknown OID gives null rather than an exception.
        CipherSpec spec = PARAMS_BY_OID.get(encOid);
        if (spec == null) {
            return null;
        }

        // The length check keeps single-name entries such as RC4 from indexing past the end of the
        // array.
        if ((encParams != null) && (spec.names.length > 1) && (spec.names[1].equals(CFB_MODE))) {

            DerNode cfbParamsNode = Asn1Codec.decodeNamedBytesAt("CFBParameters", encParams, 0);
            IntegerValue lenNode = (IntegerValue) cfbParamsNode.getChild(1);
            // copy so the shared table entry keeps its plain mode name
            String[] names = spec.names.clone();
            // The feedback length is appended to the mode name. Example: DES_CFB with a length of
            // 8 gives the names {DES, CFB8, NoPadding}, so the transformation is
            // "DES/CFB8/NoPadding".
            names[1] = names[1] + lenNode.toInt();
            spec = new CipherSpec(names, spec.keySize);
        }
        return spec;
    }
}
