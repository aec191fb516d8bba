package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.cryptoj.asn1.DigestEngine;

import java.util.List;

/** This package's message digest: com.rsa.cryptoj.asn1's DigestEngine, its steps callable here. */
public class mm extends DigestEngine {
    mm(String algorithm, ch context, List<DeviceType> devices) {
        super(algorithm, context.a, devices, null);
    }

    @Override
    public void engineUpdate(byte[] input, int offset, int length) {
        super.engineUpdate(input, offset, length);
    }

    @Override
    public byte[] engineDigest() {
        return super.engineDigest();
    }

    @Override
    public void engineReset() {
        super.engineReset();
    }
}
