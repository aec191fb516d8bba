package com.raltevo.android.vhbuildertools.hybrid;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.DerivationFunction;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.engines.IESEngine;

/** BouncyCastle's IES engine: key agreement, key derivation and MAC, stream-XOR encryption. */
public class HybridEngine extends IESEngine {
    public HybridEngine(BasicAgreement agreement, DerivationFunction kdf, Mac mac) {
        super(agreement, kdf, mac);
    }
}
