package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.MAC;
import com.rsa.crypto.SecretKey;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.MacSpi;
import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.PBEParameterSpec;

/**
 * The Mac service over the engine's MAC of the first device that has it. A PBE key with
 * PBEParameterSpec hands the password, salt and iteration count to the engine, which derives the
 * MAC key (PKCS #12 MACs).
 * A Mac service its callers release when done (password-based MACs of PKCS #12 and CRMF, CMAC);
 * a subclass can refuse keys of another algorithm (checkKeyAlgorithm).
 */
public class MacEngine extends MacSpi implements Cloneable {
    private final String algorithm;
    final ProviderContext context;
    final List<DeviceType> devices;
    CryptoModule module;
    MAC mac;
    private SecretKey macKey;

    public MacEngine(String algorithm, ProviderContext context, List<DeviceType> devices, CryptoModule module) {
        this.algorithm = algorithm;
        this.context = context;
        this.devices = devices;
        CryptoModule[] used = {module};
        this.mac = module != null ? module.newMAC(algorithm)
                : DigestFactory.onFirstDevice(algorithm, context, devices, used, m -> m.newMAC(algorithm));
        this.module = used[0];
    }

    /** Refuses a key of another algorithm; any key is taken here. */
    void checkKeyAlgorithm(Key key) throws InvalidKeyException {
    }

    @Override
    protected int engineGetMacLength() {
        return mac.getMacLength();
    }

    @Override
    protected void engineInit(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (key == null) {
            throw new InvalidKeyException("Key is null.");
        }
        checkKeyAlgorithm(key);
        AlgInputParams input = module.newAlgInputParams();
        if (params instanceof PBEParameterSpec) {
            input.set("salt", ((PBEParameterSpec) params).getSalt());
            input.set("iterCount", ((PBEParameterSpec) params).getIterationCount());
        } else if (params != null) {
            throw new InvalidAlgorithmParameterException("Unsupported parameters: " + params.getClass().getName());
        }
        wipeKey();
        try {
            macKey = toEngineKey(key);
            mac.init(macKey, input);
        } catch (com.rsa.crypto.CryptoException e) {
            throw new InvalidKeyException(e.getMessage(), e);
        }
    }

    private SecretKey toEngineKey(Key key) {
        if (key instanceof SecretKeyAdapter) {
            return (SecretKey) ((SecretKeyAdapter) key).getKey().clone();
        }
        if (key instanceof PBEKey) {
            char[] password = ((PBEKey) key).getPassword();
            return module.getKeyBuilder().newPasswordKey(password, 0, password.length);
        }
        byte[] encoded = key.getEncoded();
        try {
            return module.getKeyBuilder().newSecretKey(encoded, 0, encoded.length, key.getAlgorithm());
        } finally {
            ArrayWiper.wipe(encoded);
        }
    }

    @Override
    protected void engineUpdate(byte input) {
        mac.update(new byte[] {input}, 0, 1);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        mac.update(input, offset, len);
    }

    @Override
    protected byte[] engineDoFinal() {
        byte[] out = new byte[mac.getMacLength()];
        mac.mac(out, 0);
        return out;
    }

    @Override
    protected void engineReset() {
        if (macKey != null) {
            mac.reset(null);
        }
    }

    private void wipeKey() {
        if (macKey != null) {
            macKey.clearSensitiveData();
            macKey = null;
        }
    }

    /** Wipes the key and the MAC state. */
    public void wipe() {
        wipeKey();
        mac.clearSensitiveData();
    }

    String getAlgorithmName() {
        return algorithm;
    }

    /** Wipes the key and the MAC state once the caller is done with this engine. */
    public void release() {
        wipe();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MacEngine copy = (MacEngine) super.clone();
        copy.mac = (MAC) mac.clone();
        copy.macKey = macKey == null ? null : (SecretKey) macKey.clone();
        return copy;
    }
}
