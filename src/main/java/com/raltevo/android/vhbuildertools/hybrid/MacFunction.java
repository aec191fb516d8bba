package com.raltevo.android.vhbuildertools.hybrid;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;

/** HMAC-SHA1 (BouncyCastle's), the hybrid cipher's integrity tag, as in BouncyCastle's ECIES. */
public class MacFunction extends HMac {
    public MacFunction() {
        super(new SHA1Digest());
    }
}
