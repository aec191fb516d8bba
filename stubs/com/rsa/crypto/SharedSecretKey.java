package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a secret split into shares (Shamir), with the sharing parameters. */
public interface SharedSecretKey extends SecretKey {
    /** The sharing's parameters: "modulus", "yData" (the shares), "digestData". */
    AlgorithmParams getSharedParams();
}
