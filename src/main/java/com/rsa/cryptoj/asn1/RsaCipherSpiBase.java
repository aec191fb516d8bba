/*
 * Supplies the shared CipherSpi machinery for the ciphers here, bridging JCE calls to a
 * com.rsa.crypto Cipher. The central path is engineInit with a parameter spec. It checks the key,
 * maps the JCE mode to encrypt or decrypt, creates the underlying cipher on first use, turns the
 * key into a handle, and lets the subclass build AlgInputParams before initializing the cipher.
 * Update, final, wrap and unwrap then run on that cipher and translate library exceptions into
 * their JCE counterparts, so engineInit must succeed before any data call. Subclasses supply the
 * transform name, parameter building and key rules.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.Cipher;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.provider.SensitiveData;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public abstract class RsaCipherSpiBase extends CipherSpi {

    private static final String BAD_PADDING_MSG = "The padding is invalid.";
    private static final String ENCODED_KEY_NULL_MSG = "Encoded key data is null.";
    private static final String INVALID_OUTPUT_MSG = "Invalid output.";
    public static final String INVALID_PARAMS_MSG = "Invalid Algorithm Parameters.";
    public static final String UNSUPPORTED_SPEC_MSG = "Unsupported parameter spec: ";
    static final String INVALID_KEY_MSG = "Invalid key.";

    final String algName;
    final ProviderContext provider;
    /**
     * The underlying cipher, created by the first engineInit unless a subclass constructor already
     * built it; the data methods use it directly.
     */
    Cipher cipher;
    /**
     * The parameters last handed to cipher.init, as built by createParams.
     */
    AlgInputParams algParams;
    /**
     * The module that produced the cipher or will produce it. When non-null, engineInit creates
     * the cipher from it directly, and it is also passed on to key verification and key decoding.
     */
    CryptoModule cryptoModule;
    final List<DeviceType> providers;
    /**
     * The library operation mode, 1 for encrypt or 2 for decrypt, set from toOpMode during
     * engineInit; subclasses read it in createParams.
     */
    int opMode;

    /**
     * Only stores the collaborators; the cipher itself is created later by engineInit unless a
     * subclass constructor sets it.
     */
    public RsaCipherSpiBase(String algName, ProviderContext provider, List<DeviceType> providers, CryptoModule cryptoModule) {
        this.algName = algName;
        this.provider = provider;
        this.providers = providers;
        this.cryptoModule = cryptoModule;
    }

    abstract String getTransformName();

    abstract AlgInputParams createParams(Key key, AlgorithmParameterSpec spec, com.rsa.crypto.SecureRandom random)
        throws java.security.InvalidAlgorithmParameterException, InvalidKeyException;

    // Encrypt and wrap map to the encrypt mode (1), everything else to decrypt (2)
    static int toOpMode(int opmode) {
        return (opmode == javax.crypto.Cipher.ENCRYPT_MODE || opmode == javax.crypto.Cipher.WRAP_MODE) ?
            1 : 2;
    }

    /**
     * Wipes the underlying cipher's state; engineInit calls this when it is given a DestroySpec.
     */
    public void wipeCipher() {
        SensitiveWiper.INSTANCE.wipe(this.cipher);
    }

    @Override
    public byte[] engineGetIV() {
        // Reads the IV back from the parameters the cipher was initialized with. Returns null
        // before initialization or when the cipher holds no parameters.
        if (this.cipher == null) {
            return null;
        }

        AlgInputParams params = (AlgInputParams) this.cipher.getAlgorithmParams();
        if (params == null) {
            return null;
        }

        return (byte[]) params.get("iv");
    }

    @Override
    protected int engineGetKeySize(Key key) throws InvalidKeyException {
        if (key == null)
            throw new InvalidKeyException("Key is null.");

        // Protected keys report a size of 0 instead of failing.
        if (key instanceof ProtectedKey) {
            return 0;
        }

        if (!(key instanceof SecretKey))
            throw new InvalidKeyException("Not a secret key.");

        // Any other key must be a RAW-encoded secret key whose algorithm name appears inside
        // algName. The size is the encoded length in bits, so 16 bytes gives 128.
        String alg = key.getAlgorithm();
        if (!algName.contains(alg)) {
            throw new InvalidKeyException("Wrong key algorithm: " + alg + ", expected " + algName + ".");
        }
        
        String format = key.getFormat();
        if (!"RAW".equals(format)) {
            throw new InvalidKeyException("Unsupported encoding format, expected RAW.");
        }

        return key.getEncoded().length * 8;
    }

    @Override
    public int engineGetOutputSize(int anInt) {
        if (this.cipher == null)
            throw new IllegalStateException("Cipher not initialized.");

        // A negative length is refused. Otherwise the size comes from the cipher, and a library
        // error surfaces as IllegalStateException.
        if (anInt < 0)
            throw new IllegalArgumentException("inputLen parameter is negative");

        int outLen;
        try {
            outLen = cipher.getOutputSize(anInt);
        } catch (CryptoException cx) {
            throw new IllegalStateException(cx.getMessage());
        }

        return outLen;
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        // No parameters are exported at this level; subclasses that have parameters override this.
        return null;
    }

    @Override
    public abstract void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
	throws InvalidKeyException, java.security.InvalidAlgorithmParameterException;

    @Override
    public abstract void engineSetMode(String s)
        throws NoSuchAlgorithmException;

    @Override
    public abstract void engineSetPadding(String s) throws NoSuchPaddingException;

    void checkKey(Key key) throws InvalidKeyException
    {
        // Here algName must contain the key's algorithm name, which matches the
        // containment test in engineGetKeySize.
        if (key == null || !algName.contains(key.getAlgorithm()))
            throw new InvalidKeyException(INVALID_KEY_MSG);
    }

    /**
     * Only guards against an offset beyond the end of output; it does not check that the remaining
     * room is enough.
     */
    void checkOutput(byte[] output, int outputOffset)
        throws IllegalArgumentException {

        if (output.length < outputOffset)
            throw new IllegalArgumentException(INVALID_OUTPUT_MSG);
    }

    static void checkWrappedKey(byte[] wrappedKey, int wrappedKeyType)
        throws InvalidKeyException
    {
        // Only the three JCE key types are accepted, and a null or empty wrapped key is refused
        // before any decryption.
        if (wrappedKeyType != javax.crypto.Cipher.SECRET_KEY &&
            wrappedKeyType != javax.crypto.Cipher.PRIVATE_KEY &&
            wrappedKeyType != javax.crypto.Cipher.PUBLIC_KEY) {
            throw new InvalidKeyException("Specified wrappedKeyType not supported.");
        }

        boolean isEmpty = wrappedKey == null || wrappedKey.length == 0;
        if (isEmpty) {
            throw new InvalidKeyException("Wrapped key is null.");
        }
    }

    SecretKeyHandle prepareKey(Key key)
        throws InvalidKeyException {

        // The key's own algorithm name serves as the transform name for the handle, together with
        // the cached module.
        String transformName = key.getAlgorithm();

        return SecretKeyHandle.fromKey(key, transformName,
                                                    provider, providers,
                                                    cryptoModule);
    }

    @Override
    public int engineDoFinal(byte[] input, int inputOffset, int inputLen,
                             byte[] output, int outputOffset)
        throws IllegalBlockSizeException, BadPaddingException {

        // The offset is checked before the cipher is called. An InvalidAlgorithmParameterException
        // from the library is reported as IllegalBlockSizeException, because this method cannot
        // throw the parameter exception.
        checkOutput(output, outputOffset);
	
        try {
            return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
        } catch (com.rsa.crypto.BadPaddingException bx) {
            throw new BadPaddingException(bx.getMessage());
        } catch (com.rsa.crypto.IllegalBlockSizeException ibx) {
            throw new IllegalBlockSizeException(ibx.getMessage());
        } catch (com.rsa.crypto.InvalidAlgorithmParameterException iapex) {
            throw new IllegalBlockSizeException(iapex.getMessage());
        }
    }

    @Override
    public void engineInit(int opmode, Key key, SecureRandom random)
        throws InvalidKeyException {

        try {
            // A null spec leaves the choice of defaults to the subclass's createParams. A
            // parameter failure is rethrown as InvalidKeyException, the only checked type this
            // overload allows.
            engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
        } catch (java.security.InvalidAlgorithmParameterException ex) {
            throw new InvalidKeyException(ex);
        }
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                           SecureRandom random)
        throws InvalidKeyException, java.security.InvalidAlgorithmParameterException {

        // A DestroySpec is a request to wipe the cipher, not to initialize it, so no key check or
        // mode change happens.
        if (params instanceof DestroySpec) {
            wipeCipher();
            return;
        }

        checkKey(key);
        // checkKey runs before anything else is touched, so a wrong key leaves cipher and opMode
        // unchanged.
        this.opMode = toOpMode(opmode);

        // The cipher is built once and reused by later inits. If no module is known yet,
        // DigestFactory picks one and reports it through the one-element array, and that module is
        // remembered.
        if (this.cipher == null) {
            if (this.cryptoModule != null) {
                this.cipher = cryptoModule.newSymmetricCipher(getTransformName());
            }
            else {
                CryptoModule[] rCryptoModule = new CryptoModule[1];
                this.cipher = DigestFactory.newCipher(getTransformName(), this.provider, this.providers, rCryptoModule);
                cryptoModule = rCryptoModule[0];
            }
        }

        // prepareKey is overridable, for example to build the handle from a password. The handle
        // is cleared in finally whether init succeeds or fails.
        SecretKeyHandle handle = prepareKey(key);
        com.rsa.crypto.SecureRandom r = RandomSources.toCryptoRandom(random, provider);

        try {
            // The key is checked against the module with verifyKey only in encrypt mode.
            if (this.opMode == 1) {
                CipherKeyInit.verifyKey(3, cryptoModule, handle.getSecretKey());
            }

	    // Parameters are built after opMode is set, so createParams sees the final mode. Library
	    // exceptions are converted to the JCE types of the same name.
	    algParams = createParams(key, params, r);
	    cipher.init(this.opMode, handle.getSecretKey(), algParams, r);
        } catch (com.rsa.crypto.InvalidAlgorithmParameterException e) {
            throw new java.security.InvalidAlgorithmParameterException(e.getMessage());
        } catch (com.rsa.crypto.InvalidKeyException ikx) {
            throw new InvalidKeyException(ikx.getMessage());
        } finally {
            handle.clear();
        }
    }

    static Key decodeKey(String algName, int keyType,
                         ProviderContext provider, List<DeviceType> providers,
                         CryptoModule cryptoModule,
                         byte[] encoded)
        throws NoSuchAlgorithmException {

        Key key;

        // A secret key starts as a SecretKeySpec over the decrypted bytes and is converted by the
        // algorithm's secret key factory when one exists; without a factory the plain spec is
        // returned.
        if (keyType == javax.crypto.Cipher.SECRET_KEY) {
            key = new javax.crypto.spec.SecretKeySpec(encoded, algName);

            KeyFactoryBase f;
            try {
                f = CryptoFactory.secretKeyFactory(algName, provider, providers, cryptoModule);
            } catch (NoSuchAlgorithmException nsax) {
                return key; // return it unconverted if there is no key factory for it
            }

            try {
                key = f.engineGenerateSecret((javax.crypto.spec.SecretKeySpec) key);
            } catch (InvalidKeySpecException ikx) {
                throw new NoSuchAlgorithmException(ikx.getMessage());
            }
        }
        else {
            // Public keys are decoded as X.509 encodings and all other types as PKCS #8; decoding
            // failures surface as NoSuchAlgorithmException.
            BaseKeyFactory f = CryptoFactory.keyFactory(algName, provider, providers, cryptoModule);

            try {
                if (keyType == javax.crypto.Cipher.PUBLIC_KEY) {
                    key =
                        f.engineGeneratePublic(new X509EncodedKeySpec(encoded));
                } else {
                    key =
                        f.engineGeneratePrivate(new PKCS8EncodedKeySpec(encoded));
                }
            } catch (InvalidKeySpecException ikx) {
                throw new NoSuchAlgorithmException(ikx.getMessage());
            }
        }

        return key;
    }

    @Override
    protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm,
        int wrappedKeyType)
        throws InvalidKeyException, NoSuchAlgorithmException {
        checkWrappedKey(wrappedKey, wrappedKeyType);

        byte[] res = null;
        try {
            // Unwrapping is a full decrypt of the wrapped bytes followed by decodeKey. The
            // decrypted key material is zeroized in finally, also when decoding fails.
            res = engineDoFinal(wrappedKey, 0, wrappedKey.length);

            return decodeKey(wrappedKeyAlgorithm, wrappedKeyType,
                                  this.provider, providers, cryptoModule, res);
        }
        catch (IllegalBlockSizeException ibsex) {
            throw new InvalidKeyException(ibsex.getMessage());
        }
        catch (BadPaddingException bpx) {
            throw new InvalidKeyException(bpx.getMessage());
        }
        finally {
            SensitiveWiper.INSTANCE.zeroize(res);
        }
    }

    @Override
    public int engineUpdate(byte[] input, int inputOffset, int inputLen,
                               byte[] output, int outputOffset) {
	// Applies the same offset guard as engineDoFinal, then updates the cipher directly.
	checkOutput(output, outputOffset);
	return this.cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }


    @Override
    public byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        // The buffer is one block larger than engineGetOutputSize(inputLen); an estimate of 32
        // with a 16-byte block gives 48 bytes. The result is trimmed to the n bytes actually
        // written.
        byte[] output = new byte[engineGetOutputSize(inputLen) + this.cipher.getBlockSize()];

        int n = this.cipher.update(input, inputOffset, inputLen, output, /* outputOffset */ 0);

        return ByteUtil.trim(n, output);
    }

    @Override
    public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
        throws IllegalBlockSizeException, BadPaddingException {

        byte[] output = new byte[engineGetOutputSize(inputLen)];
        int bytesOut = 0;

        try {
            // When inputLen is 0, a fresh empty array replaces input, so a null input is allowed
            // for a final call with no data.
            if (inputLen == 0) {
                input = new byte[0];
            }

            bytesOut = cipher.doFinal(input, inputOffset, inputLen, output, /* outputOffset */ 0);
        } catch (com.rsa.crypto.BadPaddingException bx) {
            throw new BadPaddingException(bx.getMessage());
        } catch (com.rsa.crypto.IllegalBlockSizeException ibx) {
            throw new IllegalBlockSizeException(ibx.getMessage());
        } catch (com.rsa.crypto.InvalidAlgorithmParameterException ex) {
            throw new IllegalBlockSizeException(ex.getMessage());
        }

        // The output is sized by engineGetOutputSize and then trimmed to bytesOut, since fewer
        // bytes may be written than that estimate.
        return ByteUtil.trim(bytesOut, output);
    }

    @Override
    public byte[] engineWrap(Key key) throws IllegalBlockSizeException,
        InvalidKeyException {

        if (key == null) {
            throw new InvalidKeyException("Key is null.");
        }

        byte[] cleartext = null;
        byte[] ciphertext = null;

        try {
            // Wrapping encrypts the key's encoded form, and a key without an encoding is refused.
            // A padding failure is reported as IllegalBlockSizeException because wrap cannot throw
            // BadPaddingException, and the cleartext is cleared in finally.
            cleartext = key.getEncoded();
            if (cleartext == null) {
                throw new InvalidKeyException(ENCODED_KEY_NULL_MSG);
            }

            ciphertext = engineDoFinal(cleartext, 0, cleartext.length);
        } catch (BadPaddingException bpx) {
            throw new IllegalBlockSizeException(BAD_PADDING_MSG);
        } finally{
            SensitiveData.clear(cleartext);
        }

        return ciphertext;
    }
}
