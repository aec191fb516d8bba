package com.rsa.cryptoj.asn1;

import com.rsa.crypto.InvalidKeyException;

/**
 * The encodings of a cipher's algorithm identifier other than the DER AlgorithmIdentifier that
 * {@link CipherAlgorithmId#decode} reads first. The library writes no other encoding (every
 * encoder of CipherAlgorithmId writes DER), so none is recognised: the caller reports the data as
 * undecodable.
 */
final class HandshakeMessage {
    private HandshakeMessage() {
    }

    /**
     * The algorithm name of a non-DER encoding, its 8-byte salt copied into salt.
     *
     * @throws InvalidKeyException for every encoding: none other than DER exists
     */
    static String decodeAlgorithm(byte[] encoding, byte[] salt) {
        throw new InvalidKeyException("Unrecognized algorithm encoding.");
    }
}
