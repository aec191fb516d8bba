package com.raltevo.android.vhbuildertools.hybrid;

import com.raltevo.android.vhbuildertools.spec.DerivationParameters;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.crypto.engines.IESEngine;
import org.bouncycastle.jcajce.provider.asymmetric.ec.IESCipher;
import org.bouncycastle.jce.spec.IESParameterSpec;

/**
 * BouncyCastle's ECIES cipher; the key pairs hand it their DerivationParameters, which are
 * BouncyCastle's IES parameters under other names.
 */
public class HybridCipher extends IESCipher {
    public HybridCipher(IESEngine engine, int ivLength) {
        super(engine, ivLength);
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        if (spec instanceof DerivationParameters) {
            DerivationParameters p = (DerivationParameters) spec;
            spec = new IESParameterSpec(p.getSalt(), p.getNonce(), p.getIterations(), p.getKeySize(),
                    p.getAssociatedData(), p.isUseAlternate());
        }
        super.engineInit(opmode, key, spec, random);
    }
}
