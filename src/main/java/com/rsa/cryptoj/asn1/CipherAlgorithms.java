/*
 * Maps content-encryption algorithms between transformation names, object identifiers and
 * AlgorithmInfo records, and builds, parses and DER-encodes their parameter specs. An
 * AlgorithmInfo pairs a name, its algorithm/mode/padding parts, key and block sizes and a
 * ParamSpecKind, and the kind does the spec work: it creates a spec from raw bytes, generates one
 * with fresh values, or parses one from encoded parameters. Lookups go through four static maps
 * built at class initialization, while encodeAlgorithmIdentifier turns a spec back into an
 * AlgorithmIdentifier node. Names are matched with the requested key size appended, and only RC2
 * gets a fresh record whose key size can be set.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.provider.CCMParameterSpec;
import com.rsa.jsafe.provider.GCMParameterSpec;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

public class CipherAlgorithms {
    private static final String RC2_CBC_TRANSFORMATION = "RC2/CBC/PKCS5Padding";
    private static final String DES_CBC_TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final String DESEDE_CBC_TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String AES_CCM_TRANSFORMATION = "AES/CCM/NoPadding";
    private static final String RC2_NAME = "RC2";
    private static final String DES_NAME = "DES";
    private static final String DESEDE_NAME = "DESede";
    private static final String AES_NAME = "AES";
    private static final String NO_PADDING = "NoPadding";
    private static final String PKCS5_PADDING = "PKCS5Padding";
    private static final String CBC_MODE = "CBC";
    private static final String GCM_MODE = "GCM";
    private static final String CCM_MODE = "CCM";
    private static final String RC2_PARAMS_ERROR = "Invalid RC2 parameters";

    /**
     * Each array holds algorithm, mode and padding in that order, and setMode overwrites index 1.
     * AlgorithmInfo clones the array it is given, so these shared arrays are not changed through
     * it.
     */
    private static final String[] RC2_PARAM_PARTS = { RC2_NAME, CBC_MODE, PKCS5_PADDING };
    private static final String[] DES_PARAM_PARTS = { DES_NAME, CBC_MODE, PKCS5_PADDING };
    private static final String[] DESEDE_PARAM_PARTS = { DESEDE_NAME, CBC_MODE, PKCS5_PADDING };
    private static final String[] AES_CBC_PARAM_PARTS = { AES_NAME, CBC_MODE, PKCS5_PADDING };
    private static final String[] AES_GCM_PARAM_PARTS = { AES_NAME, GCM_MODE, NO_PADDING };
    private static final String[] AES_CCM_PARAM_PARTS = { AES_NAME, CCM_MODE, NO_PADDING };

    /**
     * Each constant builds specs for one parameter style in three ways. The int[] args entries are
     * positional and mean different things per constant; when args is null or empty every value
     * stays -1, and an entry equal to -1 is passed on as -1.
     */
    public enum ParamSpecKind {
        IV_PARAM_SPEC {
            // Uses the raw bytes as the IV; keySize is ignored.
            public AlgorithmParameterSpec createSpec(int keySize, byte[] params) {
                return new  javax.crypto.spec.IvParameterSpec(params);
            }

            // Reads the IV length from args[1], which for calls through
            // AlgorithmInfo.generateParamSpec is the block size appended there: merged args {-1,
            // 16} for AES give a 16-byte random IV, and {-1, 8} for DES an 8-byte one.
            public AlgorithmParameterSpec generateSpec(int[] args, SecureRandom random) {
                int sz = -1;

                if ((args != null) && (args.length > 0) && (args[1] != -1)) {
                    sz = args[1];
                }

                byte[] iv = new byte[sz];
                random.nextBytes(iv);
                return new javax.crypto.spec.IvParameterSpec(iv);
            }

            // The parameters must start with a DER OCTET STRING at offset 0; its octets become the
            // IV.
            public AlgorithmParameterSpec parseSpec(int[] args, byte[] params) {
                 OctetStringValue n = 
                    (OctetStringValue)Asn1Codec.decodeBytesAt(OctetStringType.INSTANCE, params, 0);

                return new javax.crypto.spec.IvParameterSpec(n.getOctets());
            }
        }
        , AES_GCM_NOPAD_IV_PARAM_SPEC {
            // GCM specs come only from generateSpec or parseSpec, because raw bytes carry no nonce
            // or tag length; this path always throws.
            public AlgorithmParameterSpec createSpec(int keySize, byte[] params) {
                throw new RuntimeException("Incorrect parameters for GCM.");
            }

            // Passes args[0] and args[1] to GCMParameterSpec in that order. Through
            // generateParamSpec args[1] is the appended block size, so caller args {12} arrive as
            // {12, 16}. The spec is built without a nonce.
            public AlgorithmParameterSpec generateSpec(int[] args, SecureRandom r) {
                 int tLen = -1;
                 int iLen = -1;

                if ((args != null) && (args.length > 0)) {
                    iLen = (args[0] == -1) ? -1 : args[0];
                    tLen = (args[1] == -1) ? -1 : args[1];
                 }

              return
                new GCMParameterSpec(iLen, tLen);
            }

            // Decodes a GCMParameters structure at offset 0 and takes its aes-nonce octets and
            // aes-ICVlen integer; args[0], or -1, is passed as the second constructor argument.
            public AlgorithmParameterSpec parseSpec(int[] args, byte[] params) {
                int tLen = -1;
                if ((args != null) &&(args.length > 0)) {
                    tLen = (args[0] == -1) ? -1 : args[0];
                }

                DerNode n = Asn1Codec.decodeNamedBytesAt("GCMParameters", params, 0);
                byte[] nonce =
                    ((OctetStringValue) n.getComponent("aes-nonce")).getOctets();
                int icvLen =
                    ((IntegerValue)n.getComponent("aes-ICVlen")).toInt();
                return
                     new GCMParameterSpec(icvLen, tLen, nonce);
            }
        }

        ,AES_CCM_NOPAD_IV_PARAM_SPEC {
                    // CCM, like GCM, needs nonce and length values that raw bytes do not supply,
                    // so this path always throws.
                    public AlgorithmParameterSpec createSpec(int keySize, byte[] params) {
            throw new RuntimeException("Incorrect parameters for CCM.");
            }

            // Takes three positional lengths from args[0] to args[2] and draws a random nonce.
            // Through generateParamSpec the third entry is the block size, so caller args {a, b}
            // arrive as {a, b, 16}.
            public AlgorithmParameterSpec generateSpec(int[] args, SecureRandom r) {
                int tLen = -1;
                int pLen = -1;
                int mLen = -1;

                if (args != null && args.length > 0) {
                    mLen = (args[0] == -1) ? -1 : args[0];
                    pLen = (args[1] == -1) ? -1 : args[1];
                    tLen = (args[2] == -1) ? -1 : args[2];
                }

                // The nonce length is fixed at 13 bytes whatever args hold.
                byte[] nonce = new byte[13];
                r.nextBytes(nonce);

              return
                new CCMParameterSpec(mLen, pLen, tLen, nonce);
            }

            // Decodes CCMParameters at offset 0 as in the GCM case; the nonce and ICV length come
            // from the structure, the other two values from args.
            public AlgorithmParameterSpec parseSpec(int[] args, byte[] params) {
                int tLen = -1;
                int pLen = -1;

                if ((args != null) &&(args.length > 0)) {
                    tLen = (args[0] == -1) ? -1 : args[0];
                    // the second argument is only read when the first one is set
                    pLen = (args[0] == -1) ? -1 : args[1];
                }

                DerNode n = Asn1Codec.decodeNamedBytesAt("CCMParameters", params, 0);
                byte[] nonce =
                    ((OctetStringValue) n.getComponent("aes-nonce")).getOctets();
                int icvLen =
                    ((IntegerValue)n.getComponent("aes-ICVlen")).toInt();
                return
                     new CCMParameterSpec(icvLen, tLen, pLen, nonce);
            }
        }

        , RC2_CBC_PKCS5_PARAM_SPEC {
            // keySize becomes the RC2 effective key bits and the bytes become the IV.
            public AlgorithmParameterSpec createSpec(int keySize, byte[] params) {
                return new javax.crypto.spec.RC2ParameterSpec(keySize, params);
            }

            // args[0] supplies the effective key bits, or -1 when absent; the IV is always 8
            // random bytes, whatever block size was appended.
            public AlgorithmParameterSpec generateSpec(int[] args, SecureRandom random) {
                int sz = -1;

                if ((args != null) && (args.length > 0) && (args[0] != -1)) {
                    sz = args[0];
                }

                byte[] iv = new byte[8];

                random.nextBytes(iv);
                return new javax.crypto.spec.RC2ParameterSpec(sz, iv);
            }

            // Decoding is handed to Rc2Parameters; any failure there surfaces as a
            // RuntimeException with a fixed message and without the cause.
            public AlgorithmParameterSpec parseSpec(int[] args, byte[] params) {
                Rc2Parameters p = new Rc2Parameters();
                try {
                    p.engineInit(params);
                    return p.engineGetParameterSpec(javax.crypto.spec.RC2ParameterSpec.class);
                } catch (Exception ex) {
                   throw new RuntimeException("Invalid RC2 parameters");
                }


             }
        };

        public abstract AlgorithmParameterSpec createSpec(int keySize, byte[] data);

        public abstract AlgorithmParameterSpec generateSpec(int[] args, SecureRandom r);
        public abstract AlgorithmParameterSpec parseSpec(int[] args, byte[] params);
    }

    /**
     * Describes one cipher choice. Every field except keySize is final, and keySize changes only
     * through setKeySize, which allows it for RC2 alone.
     */
    public static class AlgorithmInfo {
        private final String algorithmName;
        private final String[] paramParts;
        private int keySize;
        private final int blockSize;
        private final ParamSpecKind paramSpecKind;
        private final KnownOids oid;

        public AlgorithmInfo(
            String algorithmName,
            String[] paramParts,
            int keySize,
            int blockSize,
            ParamSpecKind paramCategory,
            KnownOids oid) {
            this.algorithmName = algorithmName;
            // Cloned so that setMode on one record rewrites neither the shared part arrays nor any
            // other record.
            this.paramParts = paramParts.clone();
            this.keySize = keySize;
            this.blockSize = blockSize;
            this.paramSpecKind = paramCategory;
            this.oid = oid;
        }

        public AlgorithmParameterSpec createParamSpec(int keySize, byte[] params) {
            // A null kind yields a null spec rather than an error, here and in the other two spec
            // methods.
            return paramSpecKind != null ? paramSpecKind.createSpec(keySize, params) : null;
        }

        /**
         * Appends blockSize as the last argument before delegating, so the kind sees the caller's
         * args followed by the block size; for AES with args {-1} the kind receives {-1, 16}.
         */
        public AlgorithmParameterSpec generateParamSpec(int[] args, SecureRandom random) {
            if (paramSpecKind != null) {
                int[] mergedArgs = new int[args.length + 1];

                for (int i = 0; i < args.length; i++) {
                    mergedArgs[i] = args[i];
                }

                mergedArgs[args.length] = blockSize;

                return paramSpecKind.generateSpec(mergedArgs, random);
            }

            return null;
        }

        public AlgorithmParameterSpec parseParamSpec(int[] args, byte[] params) {
            return paramSpecKind != null ? paramSpecKind.parseSpec(args, params) : null;
        }

        public String getAlgorithmName() {
            return algorithmName;
        }

        /**
         * Returns the record's own array, so a caller's changes to it show in this record.
         */
        public String[] getParamParts() {
            return paramParts;
        }

        /**
         * Only the RC2 record accepts a new size: 0 picks the 128-bit default, 40 through 1024
         * inclusive are taken as given, and anything else, such as 32 or 2048, throws
         * CMSException.
         */
        public void setKeySize(int sz) throws CMSException {

            if (oid != KnownOids.RC2_CBC) {
               throw new CMSException("cannot set key size for fixed key size algorithm");
            }

            if (sz == 0) {
                keySize = 128;
            } else if ((sz >= 40) && (sz <= 1024)) {
                keySize = sz;
            } else {
                throw new CMSException("invalid key length");
            }
        }

        public int getKeySize() {
            return keySize;
        }

        public int getBlockSize() {
            return blockSize;
        }

        public KnownOids getOid() {
            return oid;
        }

        /**
         * Writes the mode slot of this record's parts array; on a shared constant every user of
         * that constant sees the change.
         */
        public void setMode(String mode) {
           paramParts[1] = mode;
        }

        /**
         * Shared records; key size is in bits and block size in bytes, e.g. 128-bit keys and
         * 16-byte blocks for AES, 8-byte blocks for DES, DESede and RC2.
         */
        public static final AlgorithmInfo AES128_CBC =
            new AlgorithmInfo(
                AES_NAME,
                AES_CBC_PARAM_PARTS,
                128,
                16,
                ParamSpecKind.IV_PARAM_SPEC,
                KnownOids.AES128_CBC);

        public static final AlgorithmInfo AES192_CBC =
            new AlgorithmInfo(
                AES_NAME,
                AES_CBC_PARAM_PARTS,
                192,
                16,
                ParamSpecKind.IV_PARAM_SPEC,
                KnownOids.AES192_CBC);

        public static final AlgorithmInfo AES256_CBC =
            new AlgorithmInfo(
                AES_NAME,
                AES_CBC_PARAM_PARTS,
                256,
                16,
                ParamSpecKind.IV_PARAM_SPEC,
                KnownOids.AES256_CBC);

        public static final AlgorithmInfo AES128_GCM =
            new AlgorithmInfo(
                AES_NAME,
                AES_GCM_PARAM_PARTS,
                128,
                16,
                ParamSpecKind.AES_GCM_NOPAD_IV_PARAM_SPEC,
                KnownOids.AES128_GCM);

        public static final AlgorithmInfo AES192_GCM =
            new AlgorithmInfo(
                AES_NAME,
                AES_GCM_PARAM_PARTS,
                192,
                16,
                ParamSpecKind.AES_GCM_NOPAD_IV_PARAM_SPEC,
                KnownOids.AES192_GCM);

        public static final AlgorithmInfo AES256_GCM =
            new AlgorithmInfo(
                AES_NAME,
                AES_GCM_PARAM_PARTS,
                256,
                16,
                ParamSpecKind.AES_GCM_NOPAD_IV_PARAM_SPEC,
                KnownOids.AES256_GCM);

        public static final AlgorithmInfo AES128_CCM =
            new AlgorithmInfo(
                AES_NAME,
                AES_CCM_PARAM_PARTS,
                128,
                16,
                ParamSpecKind.AES_CCM_NOPAD_IV_PARAM_SPEC,
                KnownOids.AES128_CCM);

        public static final AlgorithmInfo AES192_CCM =
            new AlgorithmInfo(
                AES_NAME,
                AES_CCM_PARAM_PARTS,
                192,
                16,
                ParamSpecKind.AES_CCM_NOPAD_IV_PARAM_SPEC,
                KnownOids.AES192_CCM);

        public static final AlgorithmInfo AES256_CCM =
            new AlgorithmInfo(
                AES_NAME,
                AES_CCM_PARAM_PARTS,
                256,
                16,
                ParamSpecKind.AES_CCM_NOPAD_IV_PARAM_SPEC,
                KnownOids.AES256_CCM);

        public static final AlgorithmInfo RC2_CBC =
            new AlgorithmInfo(
                RC2_NAME,
                RC2_PARAM_PARTS,
                128,
                8,
                ParamSpecKind.RC2_CBC_PKCS5_PARAM_SPEC,
                KnownOids.RC2_CBC);

        public static final AlgorithmInfo DES_CBC =
            new AlgorithmInfo(
                DES_NAME,
                DES_PARAM_PARTS,
                64,
                8,
                ParamSpecKind.IV_PARAM_SPEC,
                KnownOids.DES_CBC);

        public static final AlgorithmInfo DESEDE_CBC_192 =
            new AlgorithmInfo(
                DESEDE_NAME,
                DESEDE_PARAM_PARTS,
                192,
                8,
                ParamSpecKind.IV_PARAM_SPEC,
                KnownOids.DESEDE_CBC);

        /**
         * Shares its OID with DESEDE_CBC_192, and buildIdMap maps that OID to the 192-bit record,
         * so this one is reached only by name with size 128.
         */
        public static final AlgorithmInfo DESEDE_CBC_128 =
            new AlgorithmInfo(
                DESEDE_NAME,
                DESEDE_PARAM_PARTS,
                128,
                8,
                ParamSpecKind.IV_PARAM_SPEC,
                KnownOids.DESEDE_CBC);
    }

    /**
     * Encodes the spec with encodeParameters and wraps it, together with the OID's identifier, in
     * a named AlgorithmIdentifier node. gcmNonce is read only when the spec is a GCMParameterSpec.
     */
    public static DerNode encodeAlgorithmIdentifier(
        KnownOids algOid,
        AlgorithmParameterSpec params,
        byte[] gcmNonce) {
        DerNode p = encodeParameters(params, gcmNonce);

        return Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[] { algOid.getObjectIdentifier(), p });
    }

    /**
     * Only the five key-wrap OIDs in KEY_SIZE_BY_ID have a size here, e.g. AES192_WRAP gives 192
     * and RC2_WRAP 128.
     */
    public static int getKeySize(KnownOids algOid) {
        return KEY_SIZE_BY_ID.get(algOid);
    }

    /**
     * Picks the encoding from the spec's runtime class: null becomes an ASN.1 NULL, an IV spec an
     * OCTET STRING of the IV, RC2 the bytes Rc2Parameters encodes, and GCM and CCM a named
     * structure of nonce and ICV length. Any other spec class leaves p null.
     */
    private static DerNode encodeParameters(AlgorithmParameterSpec params, byte[] gcmNonce) {
        DerNode p = null;

        if (params == null) {
            p = new NullValue();
        } else if (params instanceof javax.crypto.spec.IvParameterSpec) {
            byte[] iv = ((javax.crypto.spec.IvParameterSpec) params).getIV();

            p = Asn1Codec.fromObject((Asn1Type) OctetStringType.INSTANCE, (Object) iv);
        } else if (params instanceof javax.crypto.spec.RC2ParameterSpec) {
            Rc2Parameters rc2Params = new Rc2Parameters();
            byte[] encodedRc2Params;

            try {
                rc2Params.engineInit(params);

                encodedRc2Params = rc2Params.engineGetEncoded(null);
            } catch (Exception e) {
                // Any failure while initializing or encoding becomes an unchecked exception
                // without a message.
                throw new RuntimeException();
            }

            // The encoded RC2 parameters are decoded back into a generic node, so they sit inside
            // the AlgorithmIdentifier like the other cases.
            p = Asn1Codec.decodeBytes(Asn1Universal.INSTANCE, encodedRc2Params);
        } else if (params instanceof GCMParameterSpec) {
            GCMParameterSpec gcmSpec = (GCMParameterSpec) params;
            // For GCM the nonce comes from the gcmNonce argument, not from the spec; only the tag
            // length is read from the spec.
            int icvLen = gcmSpec.getTagLength();

            p =
                Asn1Codec.fromNamedObject(
                    "GCMParameters",
                    new Object[] {
                        Asn1Codec.fromObject((Asn1Type) OctetStringType.INSTANCE, (Object) gcmNonce),
                        icvLen });
        } else if (params instanceof CCMParameterSpec) {
            CCMParameterSpec ccmSpec = (CCMParameterSpec) params;
            byte[] nonce = ccmSpec.getNonce();
            int icvLen = ccmSpec.getMacLength();

            p =
                Asn1Codec.fromNamedObject(
                    "CCMParameters",
                    new Object[] {
                        Asn1Codec.fromObject((Asn1Type) OctetStringType.INSTANCE, (Object) nonce),
                        icvLen });
        }

        return p;
    }

    public static AlgorithmInfo getAlgorithm(KnownOids id) {
        return ALGORITHM_BY_ID.get(id);
    }

    /**
     * RC2 returns a new record, so setKeySize leaves the shared RC2_CBC constant untouched;
     * keySize 0 gives a 128-bit copy and 56 a 56-bit one. Other names are looked up as name plus
     * size, so AES/CBC/PKCS5Padding with 0 or 128 finds AES128_CBC, while a size not listed, like
     * 64 for AES, returns null.
     */
    public static AlgorithmInfo getAlgorithmByName(String name, int keySize)
        throws CMSException {
        if (name == null) return null;

        if (name.equals(RC2_CBC_TRANSFORMATION)) {
            AlgorithmInfo base = AlgorithmInfo.RC2_CBC;
            AlgorithmInfo algorithm =
                new AlgorithmInfo(
                    base.getAlgorithmName(),
                    base.getParamParts(),
                    base.getKeySize(),
                    base.getBlockSize(),
                    base.paramSpecKind,
                    base.getOid());
            algorithm.setKeySize(keySize);
            return algorithm;
        } else {
            return ALGORITHM_BY_NAME.get(name + keySize);
        }
    }

    public static KnownOids getIdByName(String name) {
        // Upper-cases the name first, so lookups ignore case; every key in the map is upper case.
        return ID_BY_NAME.get(name.toUpperCase());
    }

    /**
     * Keys are the transformation string with a key size appended, and size 0 stands for each
     * algorithm's default: 128 bits for AES, 192 for DESede and 64 for DES.
     */
    private static Map<String, AlgorithmInfo> buildNameMap() {
        Map<String, AlgorithmInfo> algoByName = new HashMap<String, AlgorithmInfo>();

        AlgorithmInfo aes128Cbc = AlgorithmInfo.AES128_CBC;
        algoByName.put(
            AES_CBC_TRANSFORMATION + 0,
            aes128Cbc);
        algoByName.put(
            AES_CBC_TRANSFORMATION + 128,
            aes128Cbc);

        algoByName.put(
            AES_CBC_TRANSFORMATION + 192,
            AlgorithmInfo.AES192_CBC);

        algoByName.put(
            AES_CBC_TRANSFORMATION + 256,
            AlgorithmInfo.AES256_CBC);

        AlgorithmInfo aes128Gcm = AlgorithmInfo.AES128_GCM;
        algoByName.put(
            AES_GCM_TRANSFORMATION + 0,
            aes128Gcm);
        algoByName.put(
            AES_GCM_TRANSFORMATION + 128,
             aes128Gcm);

        algoByName.put(
            AES_GCM_TRANSFORMATION + 192,
            AlgorithmInfo.AES192_GCM);

        algoByName.put(
            AES_GCM_TRANSFORMATION + 256,
            AlgorithmInfo.AES256_GCM);

        AlgorithmInfo aes128Ccm = AlgorithmInfo.AES128_CCM;
        algoByName.put(
                AES_CCM_TRANSFORMATION + 0,
            aes128Ccm);
        algoByName.put(
                AES_CCM_TRANSFORMATION + 128,
            aes128Ccm);

        algoByName.put(
                AES_CCM_TRANSFORMATION + 192,
            AlgorithmInfo.AES192_CCM);

        algoByName.put(
                AES_CCM_TRANSFORMATION + 256,
            AlgorithmInfo.AES256_CCM);

        AlgorithmInfo desede192Cbc = AlgorithmInfo.DESEDE_CBC_192;
        algoByName.put(
            DESEDE_CBC_TRANSFORMATION + 0,
            desede192Cbc);
        algoByName.put(
            DESEDE_CBC_TRANSFORMATION + 128,
            AlgorithmInfo.DESEDE_CBC_128);
        algoByName.put(
            DESEDE_CBC_TRANSFORMATION + 192,
            desede192Cbc);

        AlgorithmInfo desCbc = AlgorithmInfo.DES_CBC;
        algoByName.put(DES_CBC_TRANSFORMATION + 0, desCbc);
        algoByName.put(DES_CBC_TRANSFORMATION + 64, desCbc);

        algoByName.put(RC2_CBC_TRANSFORMATION, AlgorithmInfo.RC2_CBC);

        return algoByName;
    }

    /**
     * One record per OID; the map holds the content-encryption OIDs, not the wrap OIDs that
     * getKeySize uses.
     */
    private static Map<KnownOids, AlgorithmInfo> buildIdMap() {
        Map<KnownOids, AlgorithmInfo> algoById = new HashMap<KnownOids, AlgorithmInfo>();

        algoById.put(KnownOids.AES128_CBC, AlgorithmInfo.AES128_CBC);
        algoById.put(KnownOids.AES192_CBC, AlgorithmInfo.AES192_CBC);
        algoById.put(KnownOids.AES256_CBC, AlgorithmInfo.AES256_CBC);
        algoById.put(KnownOids.AES128_GCM, AlgorithmInfo.AES128_GCM);
        algoById.put(KnownOids.AES192_GCM, AlgorithmInfo.AES192_GCM);
        algoById.put(KnownOids.AES256_GCM, AlgorithmInfo.AES256_GCM);
        algoById.put(KnownOids.AES128_CCM, AlgorithmInfo.AES128_CCM);
        algoById.put(KnownOids.AES192_CCM, AlgorithmInfo.AES192_CCM);
        algoById.put(KnownOids.AES256_CCM, AlgorithmInfo.AES256_CCM);
        algoById.put(KnownOids.DESEDE_CBC, AlgorithmInfo.DESEDE_CBC_192);
        algoById.put(KnownOids.DES_CBC, AlgorithmInfo.DES_CBC);
        algoById.put(KnownOids.RC2_CBC, AlgorithmInfo.RC2_CBC);

        return algoById;
    }

    private static Map<KnownOids, Integer> buildKeySizeMap() {
        Map<KnownOids, Integer> ids = new HashMap<KnownOids, Integer>();

        ids.put(KnownOids.AES128_WRAP, 128);
        ids.put(KnownOids.AES192_WRAP, 192);
        ids.put(KnownOids.AES256_WRAP, 256);
        ids.put(KnownOids.RC2_WRAP, 128);
        ids.put(KnownOids.DESEDE_WRAP, 192);

        return ids;
    }

    /**
     * Several transformation names share one OID: the three OAEP digest variants all give
     * RSA_OAEP, and every RSA-KEM key-wrap and KDF digest variant gives RSA_KEM.
     */
    private static Map<String, KnownOids> buildIdByNameMap() {
        Map<String, KnownOids> ids = new HashMap<String, KnownOids>();

        ids.put("RSA", KnownOids.RSA_ENCRYPTION);
        ids.put("RSA/ECB/OAEPWITHSHA1ANDMGF1PADDING", KnownOids.RSA_OAEP);
        ids.put("RSA/ECB/OAEPWITHSHA256ANDMGF1PADDING", KnownOids.RSA_OAEP);
        ids.put("RSA/ECB/OAEPWITHSHA512ANDMGF1PADDING", KnownOids.RSA_OAEP);
        ids.put("RSA-KEM-KWS/AES-KWP/SSKDFWITHSHA1", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KWP/SSKDFWITHSHA224", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KWP/SSKDFWITHSHA256", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KWP/SSKDFWITHSHA384", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KWP/SSKDFWITHSHA512", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KWP/SSKDFWITHSHA512", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KWP/SSKDFWITHSHA512-224", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KWP/SSKDFWITHSHA512-256", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KW/SSKDFWITHSHA1", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KW/SSKDFWITHSHA224", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KW/SSKDFWITHSHA256", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KW/SSKDFWITHSHA384", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KW/SSKDFWITHSHA512", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KW/SSKDFWITHSHA512", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KW/SSKDFWITHSHA512-224", KnownOids.RSA_KEM);
        ids.put("RSA-KEM-KWS/AES-KW/SSKDFWITHSHA512-256", KnownOids.RSA_KEM);

        return ids;
    }

    /**
     * Built during class initialization after the part arrays above; this order matters because
     * building the maps initializes AlgorithmInfo, whose constants clone those arrays.
     */
    private static final Map<KnownOids, AlgorithmInfo> ALGORITHM_BY_ID = buildIdMap();
    private static final Map<String, AlgorithmInfo> ALGORITHM_BY_NAME = buildNameMap();
    private static final Map<KnownOids, Integer> KEY_SIZE_BY_ID = buildKeySizeMap();
    private static final Map<String, KnownOids> ID_BY_NAME = buildIdByNameMap();
}
