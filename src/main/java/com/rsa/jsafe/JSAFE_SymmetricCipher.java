package com.rsa.jsafe;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.SecretKey;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.SymmCipher;
import com.rsa.cryptoj.asn1.CipherAlgorithmId;
import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.JsafeKeyFactory;
import com.rsa.cryptoj.asn1.KeyCodec;
import com.rsa.cryptoj.asn1.ModuleRegistry;
import com.rsa.cryptoj.asn1.ParamAccess;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.SecretKeys;
import com.rsa.cryptoj.asn1.SymmetricCipherImpl;

import java.util.Arrays;

import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;

/**
 * The legacy JSAFE API's symmetric cipher: a module's cipher for an algorithm identifier, its IV
 * and key. States: 1 idle, 2 and 3 encrypting (3 while the IV is missing), 6 and 7 decrypting (7
 * while the IV is missing); 4, 5, 8 and 9 hold an IV set for the next init (pendingIv).
 */
public abstract class JSAFE_SymmetricCipher extends JSAFE_Object {
    private static final long serialVersionUID = 1L;

    /** The module the cipher belongs to. */
    protected transient CryptoModule mode;
    protected transient SymmCipher cipher;
    protected CipherAlgorithmId algorithmId;
    protected int state = 1;
    protected byte[] iv;
    protected byte[] pendingIv;
    protected transient SecureRandom random;
    protected transient SecretKey secretKey;

    protected JSAFE_SymmetricCipher(CryptoModule module, SymmCipher cipher, CipherAlgorithmId algorithmId)
            throws JSAFE_UnimplementedException {
        if (cipher == null || algorithmId == null) {
            throw new JSAFE_UnimplementedException("No cipher for the algorithm.");
        }
        this.mode = module;
        this.cipher = cipher;
        this.algorithmId = algorithmId;
    }

    /** The cipher for a BER algorithm identifier at offset, on the device. */
    public static JSAFE_SymmetricCipher getInstance(byte[] ber, int offset, String device)
            throws JSAFE_UnimplementedException {
        return getInstance(ber, offset, device, DefaultProviderFactory.getDefault());
    }

    public static JSAFE_SymmetricCipher getInstance(byte[] ber, int offset, String device,
            FIPS140Context fips140Context) throws JSAFE_UnimplementedException {
        return getInstance(ber, offset, device, fips140Context.getProviderContext());
    }

    private static JSAFE_SymmetricCipher getInstance(byte[] ber, int offset, String device, ProviderContext context)
            throws JSAFE_UnimplementedException {
        checkAlgorithm("", device);
        JSAFE_UnimplementedException failure = null;
        for (com.rsa.cryptoj.asn1.DeviceType deviceType : getDeviceTypes(device)) {
            try {
                CryptoModule module = ModuleRegistry.getModule(context, deviceType);
                CipherAlgorithmId algorithmId = CipherAlgorithmId.decode(module, ber, offset);
                return new SymmetricCipherImpl(module, module.newSymmetricCipher(algorithmId.getPath()), algorithmId);
            } catch (CryptoException | com.rsa.cryptoj.asn1.CryptoModuleException e) {
                failure = new JSAFE_UnimplementedException(e);
            }
        }
        throw failure != null ? failure : new JSAFE_UnimplementedException("Algorithm not supported on any devices.");
    }

    protected abstract byte[] encryptInit(SecretKey key, SecureRandom random)
            throws JSAFE_InvalidUseException, JSAFE_InvalidKeyException, JSAFE_IVException;

    public abstract byte[] decryptInit(SecretKey key, SecureRandom random)
            throws JSAFE_InvalidUseException, JSAFE_InvalidKeyException, JSAFE_IVException;

    public abstract byte[] getDERAlgorithmID() throws JSAFE_UnimplementedException;

    /** The cipher's input values: the IV, and the PBE salt and iteration count. */
    protected AlgInputParams getAlgParams() {
        AlgInputParams params = mode.newAlgInputParams();
        if (iv != null && iv.length > 0) {
            params.set("iv", iv.clone());
        }
        if (algorithmId.isPbe()) {
            params.set("salt", ParamAccess.getBytesOrDefault(algorithmId.getParams(), "salt", null));
            params.set("iterCount", algorithmId.getIterCount());
        }
        return params;
    }

    /** A key of the cipher's algorithm to set a password or key bytes into. */
    public JSAFE_SecretKey getBlankKey() {
        try {
            String keyAlgorithm = algorithmId.isPbe()
                    ? "PBKDF2/" + algorithmId.getPbeDigest() + "/PKCS5V2PBE"
                    : algorithmId.getAlgorithmName();
            return SecretKeys.create(keyAlgorithm, mode);
        } catch (JSAFE_Exception e) {
            return null;
        }
    }

    public void decryptInit(JSAFE_SecretKey key)
            throws JSAFE_InvalidKeyException, JSAFE_InvalidUseException, JSAFE_IVException {
        if (key == null || key.getCryptoKey() == null) {
            throw new JSAFE_InvalidKeyException("Invalid key.");
        }
        decryptInit(key.getCryptoKey(), null);
    }

    /**
     * Decrypts an encrypted private key (EncryptedPrivateKeyInfo when ber, else the bare encrypted
     * data) to the private key of its PKCS #8 encoding.
     */
    public JSAFE_PrivateKey unwrapPrivateKey(byte[] data, int offset, int len, boolean ber)
            throws JSAFE_InvalidKeyException, JSAFE_InvalidUseException {
        if (state != 6) {
            throw new JSAFE_InvalidUseException("Object not initialized for decryption.");
        }
        byte[] encrypted = Arrays.copyOfRange(data, offset, offset + len);
        if (ber) {
            try {
                encrypted = EncryptedPrivateKeyInfo.getInstance(encrypted).getEncryptedData();
            } catch (IllegalArgumentException e) {
                throw new JSAFE_InvalidKeyException("Invalid encrypted private key: " + e.getMessage());
            }
        }
        byte[] pkcs8 = null;
        try {
            byte[] out = new byte[cipher.getOutputSize(encrypted.length)];
            int n = cipher.doFinal(encrypted, 0, encrypted.length, out, 0);
            pkcs8 = Arrays.copyOf(out, n);
            Arrays.fill(out, (byte) 0);
            return JsafeKeyFactory.wrapPrivateKey(KeyCodec.decodePrivateKey(pkcs8, 0, mode), mode);
        } catch (CryptoException e) {
            throw new JSAFE_InvalidKeyException(e);
        } finally {
            state = 1;
            if (pkcs8 != null) {
                Arrays.fill(pkcs8, (byte) 0);
            }
        }
    }

    @Override
    public void clearSensitiveData() {
        cipher.clearSensitiveData();
        random = null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        JSAFE_SymmetricCipher copy = (JSAFE_SymmetricCipher) super.clone();
        copy.cipher = (SymmCipher) cipher.clone();
        copy.iv = iv == null ? null : iv.clone();
        copy.pendingIv = pendingIv == null ? null : pendingIv.clone();
        copy.secretKey = secretKey == null ? null : (SecretKey) secretKey.clone();
        return copy;
    }
}
