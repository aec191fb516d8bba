package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.MessageDigest;

import java.security.MessageDigestSpi;
import java.util.List;

/** The MessageDigest service over the engine's digest of the first device that has it. */
public class DigestEngine extends MessageDigestSpi implements Cloneable {
    private final String algorithm;
    private MessageDigest digest;

    public DigestEngine(String algorithm, ProviderContext context, List<DeviceType> devices, CryptoModule module) {
        this.algorithm = algorithm;
        this.digest = module != null ? module.newMessageDigest(algorithm)
                : DigestFactory.newDigest(algorithm, context, devices);
    }

    public int getDigestSize() {
        return digest.getDigestSize();
    }

    @Override
    protected int engineGetDigestLength() {
        return digest.getDigestSize();
    }

    @Override
    protected void engineUpdate(byte input) {
        digest.update(new byte[] {input}, 0, 1);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        digest.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        byte[] out = new byte[digest.getDigestSize()];
        digest.digest(out, 0);
        return out;
    }

    @Override
    protected void engineReset() {
        digest.reset();
    }

    /** Digests input[inputOffset..] and writes the digest at output[outputOffset]. @return its length */
    public int digest(byte[] input, int inputOffset, byte[] output, int outputOffset) {
        digest.update(input, inputOffset, input.length - inputOffset);
        return digest.digest(output, outputOffset);
    }

    /** The digest's length when it is cut to its name's output size (e.g. "SHA512/224"): its full size otherwise. */
    public int getTruncatedLength() {
        int slash = algorithm.lastIndexOf('/');
        if (slash > 0) {
            try {
                return Integer.parseInt(algorithm.substring(slash + 1)) / 8;
            } catch (NumberFormatException e) {
                return getDigestSize();
            }
        }
        return getDigestSize();
    }

    /** Copies the first getTruncatedLength() bytes of a digest. */
    public void truncate(byte[] digestValue, int offset, byte[] output, int outputOffset) {
        System.arraycopy(digestValue, offset, output, outputOffset, getTruncatedLength());
    }

    /** Wipes the digest state. */
    public void clear() {
        digest.clearSensitiveData();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DigestEngine copy = (DigestEngine) super.clone();
        copy.digest = (MessageDigest) digest.clone();
        return copy;
    }
}
