/*
 * Exposes RC4, ChaCha20 and ChaCha20-Poly1305 through the cipher SPI. The constructor builds the
 * library cipher from the bare algorithm name and records the module that built it. The base
 * createParams supplies no parameters, which suits RC4; the ChaCha20 variants override it to
 * require a ChaCha20ParameterSpec and copy its nonce, and for plain ChaCha20 a counter, into
 * library parameters, and their engineGetParameters reads those same entries back from the cipher.
 * The mode setter accepts only an empty string, and the padding setter accepts an empty string or
 * names starting with "nopad". Block size is reported as 0.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.ChaCha20ParameterSpec;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public abstract class StreamCipherBase extends RsaCipherSpiBase {

    /**
     * Keeps the base createParams, so RC4 is set up from the key alone.
     */
    public static class Rc4Cipher extends StreamCipherBase {
        public Rc4Cipher(final ProviderContext providerCtx, final List<DeviceType> devices) {
            super("RC4", providerCtx, devices);
        }
    }

    public static class ChaCha20Cipher extends StreamCipherBase {
        public ChaCha20Cipher(final ProviderContext providerCtx, final List<DeviceType> devices) {
            super("ChaCha20", providerCtx, devices);
        }

        @Override
        AlgInputParams createParams(Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {

            AlgInputParams requestParams = null;

            // Parameters come from the cipher's own module when known, otherwise from the factory.
            if (this.cryptoModule != null) {
                requestParams = this.cryptoModule.newAlgInputParams();
            } else {
                requestParams = DigestFactory.newAlgInputParams(this.provider, this.providers);
            }

            if (params == null) {
                throw new InvalidAlgorithmParameterException("Algorithm parameters required.");
            } else if (params instanceof ChaCha20ParameterSpec) {
                int counter = ((ChaCha20ParameterSpec) params).getCounterValue();
                byte[] iv = ((ChaCha20ParameterSpec) params).getNonce();
                // A negative counter means none was given: the "counter" entry is then left unset
                // and only the nonce is stored.
                if (counter > -1) {
                    requestParams.set("counter", counter);
                }
                requestParams.set("nonce", iv);
            } else {
                throw new InvalidAlgorithmParameterException("Unsupported parameter spec: " +
                        params.getClass().getName());
            }
            return requestParams;
        }

        @Override
        public AlgorithmParameters engineGetParameters() {
            try {
                Provider prov = com.rsa.jsafe.provider.ProviderLookup.getProvider(this.provider, this.providers);
                AlgorithmParameters params = AlgorithmParameters.getInstance(algName, prov);
                // Values are read back from the cipher's current parameters, so the result
                // reflects what engineInit stored.
                AlgInputParams requestParams = (AlgInputParams) this.cipher.getAlgorithmParams();
                int counter = -1;
                try {
                    // With no "counter" entry the unboxing throws NullPointerException, counter
                    // stays -1 and a nonce-only spec is built below.
                    counter = ((Integer) requestParams.get("counter")).intValue();
                } catch (NullPointerException nex) {
                }
                byte[] iv = (byte[]) requestParams.get("nonce");
                if (counter > -1) {
                    params.init(new ChaCha20ParameterSpec(counter, iv));
                } else {
                    params.init(new ChaCha20ParameterSpec(iv));
                }
                return params;
            } catch (NoSuchAlgorithmException | InvalidParameterSpecException nsex) {
                return null;
            }
        }
    }

    public static class ChaCha20Poly1305Cipher extends StreamCipherBase {
        public ChaCha20Poly1305Cipher(final ProviderContext providerCtx, final List<DeviceType> devices) {
            super("ChaCha20-Poly1305", providerCtx, devices);
        }

        @Override
        AlgInputParams createParams(Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {

            AlgInputParams requestParams = null;

            if (this.cryptoModule != null) {
                requestParams = this.cryptoModule.newAlgInputParams();
            } else {
                requestParams = DigestFactory.newAlgInputParams(this.provider, this.providers);
            }

            if (params == null) {
                throw new InvalidAlgorithmParameterException("Algorithm parameters required.");
            } else if (params instanceof ChaCha20ParameterSpec) {
                byte[] iv = ((ChaCha20ParameterSpec) params).getNonce();
                // Only the nonce is used; any counter in the spec is ignored for this cipher.
                requestParams.set("nonce", iv);
            } else {
                throw new InvalidAlgorithmParameterException("Unsupported parameter spec: " +
                        params.getClass().getName());
            }
            return requestParams;
        }

        @Override
        void checkKey(Key key) throws InvalidKeyException {
            // Prefix test: a key whose algorithm is "ChaCha20" passes because "ChaCha20-Poly1305"
            // starts with it.
            if (key == null || !algName.startsWith(key.getAlgorithm())) {
                throw new InvalidKeyException("Invalid key.");
            }
        }

        @Override
        public AlgorithmParameters engineGetParameters() {
            try {
                Provider prov = com.rsa.jsafe.provider.ProviderLookup.getProvider(this.provider, this.providers);
                AlgorithmParameters params = AlgorithmParameters.getInstance(algName, prov);
                // Only the nonce is reported, matching what createParams stored.
                byte[] nonce = (byte[])(((AlgInputParams)this.cipher.getAlgorithmParams()).get("nonce"));
                params.init(new ChaCha20ParameterSpec(nonce));
                return params;
            } catch (NoSuchAlgorithmException | InvalidParameterSpecException nsex) {
                return null;
            }
        }

        @Override
        protected void engineUpdateAAD(byte[] src, int srcOffset, int srcLen) {
            this.cipher.updateAAD(src,srcOffset,srcLen);
        }
    }

    @Override
    AlgInputParams createParams(Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        // No input parameters for the base stream cipher, which is how RC4 is initialized.
        return null;
    }

    @Override
    String getTransformName() {
        return this.algName;
    }

    public StreamCipherBase(String algName, final ProviderContext providerCtx, final List<DeviceType> devices) {
        super(algName, providerCtx, devices, null);

        // One-element array used as an out-parameter so the factory can report which module built
        // the cipher.
        CryptoModule[] holder = new CryptoModule[1];
        this.cipher = DigestFactory.newSymmetricCipher(getTransformName(),
                this.provider, this.providers, holder);
        this.cryptoModule = holder[0];
    }

    @Override
    public int engineGetBlockSize() {
        // 0 tells callers the cipher does not work in fixed blocks.
        return 0;
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameters params, java.security.SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Parameters that do not hold a ChaCha20 spec are treated as if no spec were given.
        AlgorithmParameterSpec spec = null;
        if (params != null) {
            try {
                spec = params.getParameterSpec(ChaCha20ParameterSpec.class);
            } catch (InvalidParameterSpecException ipsex) {
                spec = null;
            }
        }
        // An absent or unreadable spec is passed on as null.
        engineInit(opmode, key, spec, random);
    }

    @Override
    public void engineSetMode(final String paddingType) throws NoSuchAlgorithmException {
        // Only an empty mode string passes; any feedback mode, even "ECB", throws.
        if (paddingType.length() != 0) {
            throw new NoSuchAlgorithmException("Stream ciphers do not support any feedback modes.");
        }
    }

    @Override
    public void engineSetPadding(final String paddingType) throws NoSuchPaddingException {
        // Accepts an empty string or any name starting with "nopad" in any case, such as
        // "NoPadding"; everything else throws.
        if (paddingType.length() != 0 && !(paddingType.toLowerCase().startsWith("nopad"))) {
            throw new NoSuchPaddingException("Stream ciphers do not support any padding.");
        }
    }
}
