/*
 * Provides JCA block ciphers for AES, DES, DESede and DESX on top of the library's symmetric
 * ciphers. Mode and padding are kept as strings and joined with the algorithm name into a
 * transform such as "AES/CBC/PKCS5Pad". In this class the underlying cipher is built in
 * engineSetPadding from the current transform, so a mode set after padding does not reach the
 * cipher until padding is set again; choosing GCM sets a flag that makes engineSetPadding wrap the
 * cipher. createParams turns the caller's parameter spec into library input parameters, making a
 * random IV for encryption when none is given. Block size comes from the cipher once it exists,
 * otherwise from each subclass default.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.Cipher;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.SymmCipher;
import com.rsa.jsafe.provider.BPSParameterSpec;
import com.rsa.jsafe.provider.CCMParameterSpec;
import com.rsa.jsafe.provider.GCMParameterSpec;
import com.rsa.jsafe.provider.XTSParameterSpec;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public abstract class BlockCipherBase extends RsaCipherSpiBase {

    /**
     * Block sizes in bytes: 8 for the DES family, 16 for AES.
     */
    static final int DES_BLOCK_SIZE = 8;
    static final int AES_BLOCK_SIZE = 16;

    private static final int DEFAULT_BLOCK_SIZE = AES_BLOCK_SIZE;

    /**
     * Library padding name that the JCA name "PKCS5Padding" maps to; it is also the starting
     * padding.
     */
    private static final String PADDING_NAME = "PKCS5Pad";
    private static final String ILLEGAL_FEEDBACK_MSG = "Illegal feedback size.";
    private static final String INVALID_MODE_MSG = "Invalid mode.";

    /**
     * Starts as ECB; after a feedback request it holds the normalized form, for example "CFB-64".
     */
    String mode = "ECB";
    private String padding = PADDING_NAME;
    /**
     * Set by engineSetMode when GCM is chosen and read by engineSetPadding to wrap the newly built
     * cipher.
     */
    private boolean gcmMode;

    /**
     * Mode names accepted unchanged by validateMode; names carrying a feedback size go through
     * feedbackSpec instead.
     */
    private static final Set<String> VALID_MODES = new HashSet<>(Arrays.asList("BPS", "CBC", "CBC_CS1", "CBC_CS2",
            "CBC_CS3", "CCM", "CFB", "CTR", "ECB", "GCM", "OFB", "XTS"));

    /**
     * The only subclass here that can be pinned to a given crypto module; the DES variants pass
     * null and let the factory choose.
     */
    public static final class AesCipher extends BlockCipherBase {
        public AesCipher(ProviderContext providerCtx, final List<DeviceType> devices, final CryptoModule cryptoModule) {
            super("AES", providerCtx, devices, cryptoModule);
        }

        @Override
        public int defaultBlockSize() {
            return AES_BLOCK_SIZE;
        }
    }

    public static final class DesCipher extends BlockCipherBase {
        public DesCipher(final ProviderContext providerCtx, final List<DeviceType> devices) {
            super("DES", providerCtx, devices, null);
        }

        @Override
        public int defaultBlockSize() {
            return DES_BLOCK_SIZE;
        }
    }

    public static final class DesEdeCipher extends BlockCipherBase {
        public DesEdeCipher(final ProviderContext providerCtx, final List<DeviceType> devices) {
            super("DESede", providerCtx, devices, null);
        }

        @Override
        public int defaultBlockSize() {
            return DES_BLOCK_SIZE;
        }
    }

    public static final class DesxCipher extends BlockCipherBase {
        public DesxCipher(final ProviderContext providerCtx, final List<DeviceType> devices) {
            super("DESX", providerCtx, devices, null);
        }

        @Override
        public int defaultBlockSize() {
            return DES_BLOCK_SIZE;
        }
    }

    @Override
    String getTransformName() {
        // For example algName "AES", mode "CBC" and padding "PKCS5Pad" give "AES/CBC/PKCS5Pad".
        return this.algName + "/" + this.mode + "/" + this.padding;
    }

    @Override
    AlgInputParams createParams(Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException {

        // ECB takes no IV, so no parameters are built and any spec the caller gave is ignored.
        if (mode.equals("ECB")) {
            return null;
        }

        AlgInputParams requestParams;

        // Parameters come from the same module as the cipher when it is known, otherwise from the
        // factory.
        if (this.cryptoModule != null) {
            requestParams = this.cryptoModule.newAlgInputParams();
        } else {
            requestParams = DigestFactory.newAlgInputParams(this.provider, this.providers);
        }

        if (params == null) {
            // CCM and XTS have no IV to make up, so a spec is required even for encryption.
            if (this.mode.equals("CCM") || this.mode.equals("XTS")) {
                throw new InvalidAlgorithmParameterException("Algorithm parameters required.");
            } else if (this.opMode != 1) {
                // only encrypt mode (1) may generate its own IV
                throw new InvalidAlgorithmParameterException("Invalid Algorithm Parameters.");
            } else {
                // The generated IV is one block long, for example 16 bytes for AES or 8 for DES.
                byte[] iv = generateIv(random);
                // GCM IVs are written through GcmParamsWriter; every other mode stores them under
                // the plain "iv" key.
                if ("GCM".equals(mode)) {
                    GcmParamsWriter.setIv(requestParams, iv);
                } else {
                    requestParams.set("iv", iv);
                }
                return requestParams;
            }
        } else if (params instanceof IvParameterSpec) {
            byte[] iv = ((IvParameterSpec) params).getIV();
            boolean gcm = "GCM".equals(mode);
            if (gcm) {
                GcmParamsWriter.setIv(requestParams, iv);
            } else {
                requestParams.set("iv", iv);
            }
        } else if (params instanceof CCMParameterSpec) {
            requestParams.set("iv", ((CCMParameterSpec) params).convertToIV());
        } else if (params instanceof GCMParameterSpec) {
            GCMParameterSpec gcmParams = (GCMParameterSpec) params;
            // Tag length, authenticated data length, IV and partial-IV flag are all passed
            // through.
            GcmParamsWriter.setParams(requestParams, gcmParams.getTagLength(),
                    gcmParams.getAuthenticatedDataLength(),
                    gcmParams.getInitializationVector(),
                    gcmParams.isPartialIv());
        } else if (params instanceof XTSParameterSpec) {
            requestParams.set("iv", ((XTSParameterSpec) params).convertToIV());
        } else if (GcmSpecReflection.isGcmSpecClass(params.getClass())) {
            GcmParamsWriter.setParams(requestParams,
                    GcmSpecReflection.getTagLength(params), -1L,
                    GcmSpecReflection.getIV(params), false);
        } else if (params instanceof BPSParameterSpec) {
            requestParams.set("iv", ((BPSParameterSpec) params).convertToIV());
        } else {
            throw new InvalidAlgorithmParameterException("Unsupported parameter spec: " +
                    params.getClass().getName());
        }

        return requestParams;
    }

    private String feedbackSpec(String sizeStr, String newMode)
            throws NoSuchAlgorithmException {
        int size;
        try {
            // The size is read as a number of bits.
            size = Integer.parseInt(sizeStr);
        } catch (NumberFormatException nfe) {
            throw new NoSuchAlgorithmException(ILLEGAL_FEEDBACK_MSG);
        }
        int blockSize = engineGetBlockSize();
        // Bits per block; for AES 16 bytes give 128, so CFB accepts 8, 64 or 128 but rejects 12
        // (not a multiple of 8) or 136 (larger than the block).
        int mult = blockSize * 8;
        if (newMode.equals("CFB")) {
            if ((mult < size) || ((size % 8) != 0)) {
                throw new NoSuchAlgorithmException(ILLEGAL_FEEDBACK_MSG
                        + ": CFB bits must be <= cipher block size and a multiple of 8.");
            }
            return "CFB-" + sizeStr;
        } else if (newMode.equals("OFB")) {
            // OFB takes only the full block, for example 128 for AES, and returns plain "OFB"
            // without the size.
            if (mult != size) {
                throw new NoSuchAlgorithmException(ILLEGAL_FEEDBACK_MSG
                        + ": OFB bits must be equal to cipher block size.");
            }
            return newMode;
        }
        // Any other prefix with a size, such as "CTR128", ends here.
        throw new NoSuchAlgorithmException(INVALID_MODE_MSG);
    }

    byte[] generateIv(SecureRandom r) {
        // IV length follows the current block size, so it matches the cipher once one is built.
        byte[] iv = new byte[engineGetBlockSize()];
        r.nextBytes(iv);
        return iv;
    }

    public BlockCipherBase(String algName, final ProviderContext providerCtx,
            final List<DeviceType> devices, final CryptoModule cryptoModule) {
        super(algName, providerCtx, devices, cryptoModule);
    }

    private void validateMode() throws NoSuchAlgorithmException {
        if (!VALID_MODES.contains(this.mode)) {
            throw new NoSuchAlgorithmException(INVALID_MODE_MSG);
        }
    }

    protected abstract int defaultBlockSize();

    @Override
    protected final int engineGetBlockSize() {
        if (this.cipher != null) {
            return this.cipher.getBlockSize();
        } else {
            return defaultBlockSize();
        }
    }

    @Override
    public AlgorithmParameters engineGetParameters() {
        try {
            // No IV means no parameters; lookup and init failures also give null rather than an
            // exception.
            byte[] iv = engineGetIV();
            if (iv != null) {
                AlgorithmParameters params = AlgorithmParameters.getInstance("IV",
                        com.rsa.jsafe.provider.ProviderLookup.getProvider(this.provider, this.providers));
                params.init(new IvParameterSpec(iv));
                return params;
            }
        } catch (NoSuchAlgorithmException | InvalidParameterSpecException | IllegalStateException e) {
            return null;
        }
        return null;
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameters params, java.security.SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        try {
            if (params == null) {
                engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
            } else {
                // Only an IvParameterSpec is pulled from the parameters; if that fails the caller
                // gets InvalidAlgorithmParameterException.
                engineInit(opmode, key, params.getParameterSpec(IvParameterSpec.class), random);
            }
        } catch (InvalidParameterSpecException e) {
            throw new InvalidAlgorithmParameterException("Invalid Algorithm Parameters.");
        }
    }

    @Override
    public void engineSetMode(String newMode) throws NoSuchAlgorithmException {
        this.mode = newMode;
        // Names longer than three characters without "_CS" are read as feedback modes: "CFB-64"
        // splits on the dash, while "CFB8" is cut into "CFB" and "8"; "CBC_CS1" and three-letter
        // names go to validateMode.
        if (newMode.length() > 3 && !(newMode.indexOf("_CS") >= 0)) {
            String feedbackSize;
            String feedbackMode;
            String[] split = newMode.split("-");
            if (split.length > 1) {
                feedbackMode = split[0];
                feedbackSize = split[1];
            } else {
                // Slicing assumes a three-letter mode prefix such as CFB or OFB.
                feedbackMode = newMode.substring(0, "CFB".length());
                feedbackSize = newMode.substring("CFB".length());
            }
            this.mode = feedbackSpec(feedbackSize, feedbackMode);
        } else {
            validateMode();
        }
        // Compared against the name exactly as given.
        if ("GCM".equals(newMode)) {
            this.gcmMode = true;
        }
    }

    @Override
    public void engineSetPadding(final String paddingType) throws NoSuchPaddingException {
        // Matches any name starting with "nopad" regardless of case, such as "NoPadding".
        if (paddingType.toLowerCase().startsWith("nopad")) {
            this.padding = "NoPad";
        } else if (paddingType.equalsIgnoreCase("PKCS5Padding")) {
            this.padding = PADDING_NAME;
        } else if (paddingType.equalsIgnoreCase("ISO10126Padding")) {
            this.padding = "ISO10126Pad";
        } else {
            throw new NoSuchPaddingException("Invalid padding.");
        }
        // The cipher is rebuilt on every call from the transform name with the current mode and
        // padding.
        try {
            if (cryptoModule != null) {
                this.cipher = cryptoModule.newSymmetricCipher(getTransformName());
            } else {
                CryptoModule[] holder = new CryptoModule[1];
                this.cipher = DigestFactory.newSymmetricCipher(getTransformName(), this.provider, this.providers, holder);
                // Recorded so that createParams later builds its input parameters from the same
                // module.
                this.cryptoModule = holder[0];
            }
            if (this.gcmMode) {
                this.cipher = new GcmCipherWrapper((SymmCipher) this.cipher);
            }
        } catch (com.rsa.crypto.NoSuchAlgorithmException e) {
            // The cipher is built here, so a transform the library can't build, such as an
            // unsupported mode and padding pair, is reported as a padding error.
            throw new NoSuchPaddingException(e.getMessage());
        }
    }

    @Override
    protected void engineUpdateAAD(byte[] src, int srcOffset, int srcLen) {
        this.cipher.updateAAD(src, srcOffset, srcLen);
    }
}
