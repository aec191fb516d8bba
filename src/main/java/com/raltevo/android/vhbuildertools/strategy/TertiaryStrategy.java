package com.raltevo.android.vhbuildertools.strategy;

import org.bouncycastle.crypto.digests.SHA1Digest;

/** The digest the hybrid cipher's key derivation runs on: SHA-1, as in BouncyCastle's ECIES. */
public class TertiaryStrategy extends SHA1Digest {
}
