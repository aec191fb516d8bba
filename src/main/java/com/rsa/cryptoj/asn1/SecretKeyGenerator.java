package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KDF;
import com.rsa.jsafe.provider.TLSKDFKeyGenSpec;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;

/**
 * Derives a secret with the TLS pseudo-random function of the engine ("KDFTLS10", or
 * "KDFTLS12/&lt;digest&gt;") from a {@link TLSKDFKeyGenSpec}: the secret, label and seed in the
 * parameters "label" and "seed", the output length in "keyBits".
 */
final class SecretKeyGenerator extends KeyFactoryBase {
    private final KDF kdf;

    SecretKeyGenerator(String prf, ProviderContext ctx, List<DeviceType> deviceTypes) {
        super(prf, ctx, deviceTypes, null);
        CryptoModule[] chosen = new CryptoModule[1];
        this.kdf = DigestFactory.createKdf(prf, ctx, deviceTypes, chosen);
        this.module = chosen[0];
    }

    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        if (!(keySpec instanceof TLSKDFKeyGenSpec)) {
            throw new InvalidKeySpecException(INVALID_KEY_SPEC_MESSAGE);
        }
        TLSKDFKeyGenSpec spec = (TLSKDFKeyGenSpec) keySpec;
        try {
            AlgInputParams params = module.newAlgInputParams();
            params.set("label", spec.getLabel());
            params.set("seed", spec.getSeed());
            params.set("keyBits", spec.getOutputLength());
            byte[] secret = spec.getSecret();
            com.rsa.crypto.SecretKey key = module.getKeyBuilder().newSecretKey(secret, 0, secret.length);
            return new SecretKeyAdapter(kdf.generate(key, params));
        } catch (CryptoException e) {
            throw new InvalidKeySpecException(e);
        }
    }
}
